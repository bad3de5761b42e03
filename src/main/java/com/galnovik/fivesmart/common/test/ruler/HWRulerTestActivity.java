/*
 * Test screen that shows a ruler view and prints the ruler's current position as hours and minutes
 * in a text view, with a toast when the ruler's level changes. The other public methods are timing
 * checks that onCreate does not call. They write and read rows through SQLiteDAOImpl, or write and
 * read test.xml through XMLBeanTestParser, logging System.currentTimeMillis before and after each
 * run. getSimOperatorInfo maps the SIM operator code to a small integer.
 */
package com.galnovik.fivesmart.common.test.ruler;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.test.xml_test.DBOpenHandler;
import com.galnovik.fivesmart.common.test.xml_test.SQLiteDAOImpl;
import com.galnovik.fivesmart.common.test.xml_test.TUsers;
import com.galnovik.fivesmart.common.test.xml_test.XMLBean;
import com.galnovik.fivesmart.common.test.xml_test.XMLBeanTestParser;
import com.galnovik.fivesmart.modules.device.record.weight.HWDeviceRecordRulerView;
import com.galnovik.fivesmart.modules.device.record.weight.HWDeviceRecordRulerView.DeviceRecordRulerChangeListener;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HWRulerTestActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_ruler_activity);
		HWDeviceRecordRulerView hwrulerview = (HWDeviceRecordRulerView) findViewById(R.id.test_ruler_view);
		final TextView textView = (TextView) findViewById(R.id.test_ruler_txt);
		hwrulerview.setMove(true);
		// Only the level change and current-time callbacks react; the day-change and confirm
		// callbacks are left empty.
		hwrulerview.setOnRulerChangeListener(new DeviceRecordRulerChangeListener() {
			
			@Override
			public void timeLevelChange(int currentleveltime, int newLeveltime, int scaletime) {
				Toast.makeText(HWRulerTestActivity.this, "级别改变了。", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void timeDayChange(String totalseconds) {
				
			}
			
			@Override
			public void currentTimeConfirm() {
				
			}
			
			@Override
			public void currentTimeChange(int timeseconds) {
				// The value is split by 60 into the parts before and after the colon, and the
				// second part gets a leading zero below 10: 125 gives 2 and 5, shown as "2:05",
				// and 600 gives "10:00".
				int hours = timeseconds / 60;
				int minutes = timeseconds % 60;
				textView.setText(hours + ":" + (minutes >= 10 ? minutes : "0" + minutes));
			}
		});
	}
	
	public void testCreate() {
		// Same name and version that SQLiteDAOImpl passes, so both use one database;
		// getWritableDatabase is called here only to make the handler open it.
		DBOpenHandler dbOpenHandler = new DBOpenHandler(this,"dbtest.db",null,1);
		dbOpenHandler.getWritableDatabase();
	}
	
	/**
	 * 测试写入DB
	 * @throws Throwable
	 */
	public void testSave() throws Throwable{
					HWLogUtils.e("写入时间11 ：" + System.currentTimeMillis());
					List<String> tag = new ArrayList<>();
					// Builds 50,000 copies of one literal insert, all with my = 1, so that
					// findAllMy(1) in testFind returns these rows.
					for(int i = 0; i < 50000; i++){
						tag.add("insert into t_users (username,pass,my) values('用户','密码',1)");
					}
					SQLiteDAOImpl sQLiteDAOImpl = new SQLiteDAOImpl(HWRulerTestActivity.this);
					// Runs every statement in one transaction; a failure rolls all of them back
					// and is only logged inside the DAO.
					sQLiteDAOImpl.inertOrUpdateDateBatch(tag);
					HWLogUtils.e("插入成功aaa");
					HWLogUtils.e("写入时间2：" + System.currentTimeMillis());
		
	}
	
	public void testFind() throws Throwable{
					HWLogUtils.e("写入时间11 ：" + System.currentTimeMillis());
					
					SQLiteDAOImpl sQLiteDAOImpl = new SQLiteDAOImpl(HWRulerTestActivity.this);
					List<TUsers> users = sQLiteDAOImpl.findAllMy(1);
					HWLogUtils.e("写入时间2：" + System.currentTimeMillis() + ",size:" + users.size());
		
	}
	
	/**
	 * 测试读取XML
	 */
	public void getTestXML() {
		HWLogUtils.e("读取时间1：" + System.currentTimeMillis());
		// Stays null if opening or parsing throws, so the final log reports size 0 instead of
		// failing.
		List<XMLBean> books = null;
		XMLBeanTestParser parser = new XMLBeanTestParser();
		try {
			// openFileInput reads from the app's private files directory, which is where testXML
			// writes test.xml through openFileOutput.
			books = parser.parse(this.openFileInput("test.xml"));
		} catch (Exception e) {
			e.printStackTrace();
			HWLogUtils.e("FileInputStream异常:" + e.toString());
		}
		HWLogUtils.e("读取时间：" + System.currentTimeMillis() + "size:" + (books == null ? 0 : books.size()));
	}
	
	/**
	 * 测试写入XML
	 */
	public void testXML() {
		HWLogUtils.e("写入时间1：" + System.currentTimeMillis());
		List<XMLBean> tag = new ArrayList<>();
		// Every bean keeps XMLBean's default field values, including id 0.
		for(int i = 0; i < 50000; i++){
			XMLBean xbBean = new XMLBean();
			tag.add(xbBean);
		}
		File file = new File(HWAppUtils.getContext().getCacheDir().getAbsolutePath() + File.separator + "hwtest");
		if(!file.exists()){
			file.mkdirs();
		}
		new File(HWAppUtils.getContext().getCacheDir().getAbsolutePath() + File.separator + "hwtest" + File.separator + "test.xml");
				FileOutputStream outputStream = null;
				try {
					// MODE_PRIVATE replaces any earlier test.xml with this run's output.
					outputStream = this.openFileOutput("test.xml",MODE_PRIVATE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					HWLogUtils.e("outputStream异常:" + e.toString());
				}
				XMLBeanTestParser parser = new XMLBeanTestParser();
				try {
					// serialize flushes and closes the stream itself, so it is not closed here.
					parser.serialize(tag, outputStream);
				} catch (Exception e) {
					e.printStackTrace();
					HWLogUtils.e("异常！！！:" + e.toString());
				}
				HWLogUtils.e("写入时间：" + System.currentTimeMillis());
	}



	public int getSimOperatorInfo(){
		// A null operator string, or any code not listed below, yields 0; the matched codes give
		// 1, 2 or 3, with two codes sharing 1.
		String simOpinfo = ((TelephonyManager)this.getSystemService(TELEPHONY_SERVICE)).getSimOperator();
		if (simOpinfo == null) {
			return 0;
		}else {
			// 中国移动
			if (simOpinfo.equals("46000") || simOpinfo.equals("46002")) {
				return 1;
			}else if (simOpinfo.equals("46001")) {// 中国联通
				return 2;
			}else if (simOpinfo.equals("46003")) {// 中国电信
				return 3;
			}else {
				return 0;
			}
		}
	}
	
}
