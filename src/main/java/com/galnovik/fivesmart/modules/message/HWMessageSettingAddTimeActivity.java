/*
 * Lets the user edit the day or night list of push-receive time ranges and save it to the server
 * through HWMessageManager. The activity starts from the array cached under "days" or "nights" and
 * copies it into the editable list Times. It builds one row per entry inside addTimeItem; edits
 * write back into Times, and deletes only hide rows. Saving sends the visible rows, and the
 * callback is routed through myHandler to the main thread. There the server's answer is re-cached
 * and either reported as success or, when the server kept a different number of ranges, all rows
 * are hidden and rebuilt from that answer. On leaving, the caller receives result code 120 with
 * the last server or cached array and the slot.
 */
package com.galnovik.fivesmart.modules.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.manager.message.HWMessageCallBack;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWMessagePushTimeBean;
import com.galnovik.fivesmart.manager.message.model.HWMessagePushTimeItem;
import com.galnovik.fivesmart.modules.message.widget.HWMessageAddTimeItem;
import com.galnovik.fivesmart.modules.message.widget.HWMessageAddTimePopup;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HWMessageSettingAddTimeActivity extends HWBaseActivity implements View.OnClickListener {
	private ImageView				titleLeftImage;
	/**
	 * Editable copy of the ranges. Entry k belongs to the row child at index k + viewSize, so rows
	 * and entries are appended together, and an entry is not removed when its row is deleted.
	 */
	private List<HWMessagePushTimeBean>			Times;
	private TextView				addBtn;
	private HWMessageAddTimeItem	addTimeItem;
	/**
	 * Count of stale rows hidden by conflictTime that sit before the current rows; subtracted from
	 * a child index to reach its Times entry. Example: after a conflict with 2 old rows, child 3
	 * maps to Times.get(1).
	 */
	private int				viewSize					= 0;
	/**
	 * True while there are unsaved edits; decides whether back asks to save. Cleared when a save
	 * answer arrives.
	 */
	private boolean			onBackPressedIsChage		= false;
	/**
	 * Last array read from the cache or returned by the server; this, not Times, is what the
	 * caller gets back.
	 */
	private HWMessagePushTimeBean[]	TimesFromNet;
	private int				timeSlot;
	private Handler			myHandler;
	private HWMessagePushTimeBean[]	chageTimes;
	/**
	 * Entries of the visible rows sent in the last save; its size is compared with the server's
	 * answer.
	 */
	private List<HWMessagePushTimeBean>				chageTimesList;
	/**
	 * Set when the screen should close once a save finishes; whetherBack does nothing while it is
	 * false.
	 */
	private boolean			isBack								= false;
	private Button			rightButton;
	private HWMessageAddTimePopup	popup;
	/**
	 * Given the same value as viewSize in conflictTime; the time popups use it to find their Times
	 * entry.
	 */
	private int				conflictGoneNumber	= 0;
	private HWCustomProgress	hwCustomProgress;
	private HWMessageSettingAddTimeActivityAdapter	hwMessageSettingAddTimeActivityAdapter;
	
	/**
	 * Loads the cached slot array before init so time_slot has entries to draw. The cache must
	 * hold an array under the key, since Collections.addAll cannot take a null array. The progress
	 * dialog shown here is dismissed only in the handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_message_setting_add_time_activity);
		hwMessageSettingAddTimeActivityAdapter = (HWMessageSettingAddTimeActivityAdapter) mAdapter;
		// A missing extra gives 5, which takes the night branches for cache key and push type.
		timeSlot = getIntent().getIntExtra("timeSlot", 5);
		if (timeSlot == 1) {
			TimesFromNet = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(HWMessageSettingAddTimeActivity.this, "days");
		} else {
			TimesFromNet = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(HWMessageSettingAddTimeActivity.this, "nights");
		}
		Times = new ArrayList<HWMessagePushTimeBean>();
		Collections.addAll(Times, TimesFromNet);
		hwCustomProgress = HWCustomProgress.show(this, getResources().getString(R.string.hw_loading), true, null);
		init();
	}

	/**
	 * Without edits it returns the unchanged TimesFromNet with result 120 at once. With edits it
	 * asks first: No returns the old array without saving.
	 */
	@Override
	public void onBackPressed() {

		if (!onBackPressedIsChage) {
			Intent intent = new Intent();
			intent.setClass(HWMessageSettingAddTimeActivity.this, HWMessageSettingSelectTimeActivity.class);
			intent.putExtra("times", TimesFromNet);
			intent.putExtra("timeSlot", timeSlot);
			setResult(120, intent);
			finish();
		} else {
			HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWMessageSettingAddTimeActivity.this);
			builder.setTitle(getResources().getString(R.string.hw_prompt));
			builder.setMessage(getResources().getString(R.string.hw_message_receive_alter_un_save_confirm));
			//设置你的操作事项 
			builder.setPositiveButton(getResources().getString(R.string.hw_save), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					gotoSave();
					// isBack is read only when the save answer arrives, so setting it after the
					// call still takes effect; without network nothing is sent and the screen
					// stays.
					isBack = HWNetUtil.isNetworkAvailable(HWMessageSettingAddTimeActivity.this);
				}
			});

			builder.setNegativeButton(getResources().getString(R.string.hw_no), new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isBack = true;
					whetherBack();
				}
			});

			builder.create().show();

		}

	}

	/**
	 * Binds the title bar, add button and row container, draws the starting rows, then creates
	 * myHandler on the main thread. Message 1 carries a day answer, 2 a night answer and 5 an
	 * error string.
	 */
	private void init() {
		if (timeSlot == 1) {
			((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.hw_message_receive_day_time));
		} else if (timeSlot == 2) {
			((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.hw_message_receive_night));
		}
		titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setOnClickListener(this);
		addBtn = (TextView) findViewById(R.id.hw_message_setting_add_time_btn);
		addBtn.setOnClickListener(this);
		addTimeItem = (HWMessageAddTimeItem) findViewById(R.id.hw_add_time_layout);
		rightButton = (Button) findViewById(R.id.title_right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton.setText(getResources().getString(R.string.hw_save));
		time_slot();
		myHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 1: {
						hwCustomProgress.dismiss();
						// Any answer from the server counts as saved, so the unsaved-change flag
						// is reset.
						onBackPressedIsChage = false;
						HWMessagePushTimeItem timesItems = (HWMessagePushTimeItem) msg.obj;				
						TimesFromNet = new HWMessagePushTimeBean[timesItems.getDayPushTimeBeans().length];	
						TimesFromNet = timesItems.getDayPushTimeBeans();
						if (timeSlot == 1) {
							HWCacheUtil.saveObject(HWMessageSettingAddTimeActivity.this, "days", TimesFromNet);
						} else {
							HWCacheUtil.saveObject(HWMessageSettingAddTimeActivity.this, "nights", TimesFromNet);
						}
						// A count different from what was sent means the server did not keep the
						// list as sent, so the rows are rebuilt from its answer. Example: three
						// ranges sent, two returned, so conflictTime runs.
						if (TimesFromNet.length != chageTimesList.size()) {
							conflictTime();
						} else {
							Toast.makeText(HWMessageSettingAddTimeActivity.this, getResources().getString(R.string.hw_save_success_hint), Toast.LENGTH_SHORT)
									.show();
							whetherBack();
						}

					}
						break;
					// Same as case 1 but reads the night ranges from the answer.
					case 2: {
						hwCustomProgress.dismiss();
						onBackPressedIsChage = false;
						HWMessagePushTimeItem timesItems = (HWMessagePushTimeItem) msg.obj;
						TimesFromNet = new HWMessagePushTimeBean[timesItems.getNightPushTimeBeans().length];			
						TimesFromNet = timesItems.getNightPushTimeBeans();
						if (timeSlot == 1) {
							HWCacheUtil.saveObject(HWMessageSettingAddTimeActivity.this, "days", TimesFromNet);
						} else {
							HWCacheUtil.saveObject(HWMessageSettingAddTimeActivity.this, "nights", TimesFromNet);
						}
						if (TimesFromNet.length != chageTimesList.size()) {
							conflictTime();
						} else {
							Toast.makeText(HWMessageSettingAddTimeActivity.this, getResources().getString(R.string.hw_save_success_hint), Toast.LENGTH_SHORT)
									.show();
							whetherBack();
						}
					}
						break;
					case 5: {
						hwCustomProgress.dismiss();
						// A failed save keeps the screen open even if back had asked to close.
						isBack = false;
						Toast.makeText(HWMessageSettingAddTimeActivity.this, "" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
						break;
				}
				super.handleMessage(msg);
			};
		};
	}

	/**
	 * Finishes with result 120 and the latest TimesFromNet only when isBack is set; otherwise the
	 * screen stays as it is.
	 */
	private void whetherBack() {
		if (isBack) {
			Intent intent = new Intent();
			intent.setClass(HWMessageSettingAddTimeActivity.this, HWMessageSettingSelectTimeActivity.class);
			intent.putExtra("times", TimesFromNet);
			intent.putExtra("timeSlot", timeSlot);
			setResult(120, intent);
			finish();
		}
	}

	/**
	 * Hides every old row instead of removing it and stores their count in viewSize and
	 * conflictGoneNumber. That keeps the index offset right for the rows time_slot then appends
	 * from the server's array. Example: 3 old rows hidden, 2 returned ranges become children 3 and
	 * 4, mapping to Times 0 and 1. The dialog's button closes the screen only if isBack is set.
	 */
	public void conflictTime() {
		viewSize = addTimeItem.getChildCount();
		for (int i = 0; i < addTimeItem.getChildCount(); i++) {
			addTimeItem.getChildAt(i).setVisibility(View.GONE);
		}
		conflictGoneNumber = addTimeItem.getChildCount();
		Times = new ArrayList<HWMessagePushTimeBean>();
		Collections.addAll(Times, TimesFromNet);
		time_slot();
		HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWMessageSettingAddTimeActivity.this);
		builder.setTitle(getResources().getString(R.string.hw_prompt));
		builder.setMessage(R.string.hw_message_receive_conflict_time_prompt);
		builder.setPositiveButton(R.string.hw_know, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				whetherBack();
			}
		});
		builder.create().show();
	}

	/**
	 * onCreate casts mAdapter to HWMessageSettingAddTimeActivityAdapter, so the type returned here
	 * must stay that class.
	 */
	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return new HWMessageSettingAddTimeActivityAdapter();
	}

	/**
	 * Collects entries for visible rows only, since deleted rows are hidden but their Times
	 * entries stay. Example: viewSize 0 and children 0..2 with child 1 hidden gives Times 0 and 2.
	 */
	private void setChageTimesList() {
		chageTimesList = new ArrayList<HWMessagePushTimeBean>();
		for (int i = 0; i < addTimeItem.getChildCount(); i++) {
			if (addTimeItem.getChildAt(i).getVisibility() == View.VISIBLE) {
				chageTimesList.add(Times.get(i - viewSize));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_image:
				onBackPressed();
				break;
			case R.id.title_right_button:
				gotoSave();
				break;
			case R.id.hw_message_setting_add_time_btn:
				// Adding marks the list changed before judgeLeng decides whether a row may be
				// added.
				onBackPressedIsChage = true;
				judgeLeng(true);
				break;

		}
	}

	/**
	 * Without network only a hint is shown and nothing is sent. Otherwise the visible rows are
	 * gathered, logged and sent as an array with the push type matching timeSlot.
	 */
	private void gotoSave() {
		if (!HWNetUtil.isNetworkAvailable(HWMessageSettingAddTimeActivity.this)) {
			HWUIUtils.showToast(HWMessageSettingAddTimeActivity.this, getResources().getString(R.string.hw_invalid_net_hint));
		} else {
			setChageTimesList();
			int max = chageTimesList.size();
			for (int i = 0; i < chageTimesList.size(); i++){
				HWLogUtils.e("chageTimesList=" + chageTimesList.get(i).toString());
			}
			chageTimes = chageTimesList.toArray(new HWMessagePushTimeBean[max]);
			if (timeSlot == 1) {
				gotoSelectTimeSlot(chageTimes, HWMessageManager.HWMessagePushTimeType.PNTQ_DAY);
			} else {
				gotoSelectTimeSlot(chageTimes, HWMessageManager.HWMessagePushTimeType.PNTQ_NIGHT);
			}
		}
	}

	/**
	 * Shows the progress dialog and sends the array. The callback only builds a Message for
	 * myHandler, which does the UI work. A day answer is posted only when timeSlot is 1 and a
	 * night answer only when it is 2; any other pairing posts nothing.
	 */
	public void gotoSelectTimeSlot(HWMessagePushTimeBean[] timesItems, final HWMessageManager.HWMessagePushTimeType pushTimeType) {
		hwCustomProgress.show();
		HWMessageManager.getInstance().setMessagePushTime(timesItems, pushTimeType, new HWMessageCallBack() {
			@Override
			public void finish(Object obj) {
				Message message = Message.obtain();
				switch (pushTimeType) {
					case PNTQ_DAY:
						if (timeSlot == 1) {
							message.what = 1;
							message.obj = obj;
							myHandler.sendMessage(message);
						}
						break;
					case PNTQ_NIGHT:
						if (timeSlot == 2) {
							message.what = 2;
							message.obj = obj;
							myHandler.sendMessage(message);
						}
						break;
					default:
						break;
				}

			}

			@Override
			public void error(String obj) {
				Message message = Message.obtain();
				message.what = 5;
				message.obj = obj;
				myHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Keeps between one and three visible rows. It first shows every row's delete icon, then
	 * counts visible rows and remembers the last one. With isAdd and fewer than three, a default
	 * 08:00 to 20:00 range is added to both Times and the rows. Otherwise the add button turns
	 * blue, and a single remaining row loses its delete icon so it cannot be removed. Reaching
	 * three, or already having three or more, greys the button and blocks further adds.
	 */
	private void judgeLeng(boolean isAdd) {
		int visibleCount = 0, lastVisible = 0;
		for (int i = 0; i < addTimeItem.getChildCount(); i++) {
			addTimeItem.getChildAt(i).findViewById(R.id.hw_message_setting_add_time_del_3)
					.setVisibility(View.VISIBLE);
			if (addTimeItem.getChildAt(i).getVisibility() == View.VISIBLE) {
				visibleCount++;
				lastVisible = i;
			}
		}
		if (visibleCount < 3) {
			if (isAdd) {
				HWMessagePushTimeBean times = new HWMessagePushTimeBean();
				times.setFromHour(8);
				times.setFromMinute(0);
				times.setToHour(20);
				times.setToMinute(0);
				Times.add(times);
				add_time_slot(times);
				visibleCount++;
			} else {
				addBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
				if (visibleCount == 1) {
					addTimeItem.getChildAt(lastVisible).findViewById(R.id.hw_message_setting_add_time_del_3)
							.setVisibility(View.GONE);
				}
			}
			if (visibleCount == 3) {
				addBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
			}
		} else {
			addBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
		}
	}


	/**
	 * Appends one row for a range just added to Times, so the new child's index minus viewSize
	 * points at it. Hours below 10 get a leading zero.
	 */
	private void add_time_slot(HWMessagePushTimeBean timesItem) {

		final View view;
		view = View.inflate(HWMessageSettingAddTimeActivity.this, R.layout.hw_message_add_time_item, null);
		String h1, m1, h2, m2;
		h1 = timesItem.getFromHour() + "";
		m1 = timesItem.getFromMinute() + "";
		h2 = timesItem.getToHour() + "";
		m2 = timesItem.getToMinute() + "";
		if (timesItem.getFromHour() < 10) {
			h1 = "0" + timesItem.getFromHour();
		}
		if (timesItem.getFromMinute() < 30) {
			m1 = "0" + timesItem.getFromMinute();
		}
		if (timesItem.getToHour() < 10) {
			h2 = "0" + timesItem.getToHour();
		}
		if (timesItem.getToMinute() < 30) {
			m2 = "0" + timesItem.getToMinute();
		}
		addTimeItem.myAddView(view, h1 + ":" + m1, h2 + ":" + m2);
		addTimeItem.setItemClickListener(new HWMessageAddTimeItem.OnLayoutItemClickListener() {
			// Deleting only hides the row; its entry stays in Times and is skipped on save.
			public void onDeleteItemClick(View view, int postion) {
				onBackPressedIsChage = true;
				addTimeItem.getChildAt(postion).setVisibility(View.GONE);
				judgeLeng(false);
			};

			// Presets the picker with the current start and shows the end as HH:MM; on confirm the
			// Times entry and the row text are updated together.
			public void addStartTimeClick(final View view, final int postion) {
				popup = new HWMessageAddTimePopup(HWMessageSettingAddTimeActivity.this, 8, Times.get(postion - conflictGoneNumber).getFromHour(), Times.get(postion - conflictGoneNumber)
						.getFromMinute(),
						HWStringUtils.twoNumber(Times.get(postion - conflictGoneNumber).getToHour()) + ":" + HWStringUtils.twoNumber(Times.get(postion - conflictGoneNumber).getToMinute()));
				popup.setClickListener(new HWMessageAddTimePopup.SureBtnOnClickListener() {
					public void sureBtnEven(String setTime) {
						chageTime(setTime, postion, 0);
						addTimeItem.setStartTimeText(view, setTime);
						onBackPressedIsChage = true;
					}
				});

			};

			// Mirror of the start-time handler for the end time, with the start shown in the
			// picker.
			public void addEndTimeClick(final View view, final int postion) {
				popup = new HWMessageAddTimePopup(HWMessageSettingAddTimeActivity.this, 20,
						Times.get(postion - conflictGoneNumber).getToHour(),
						Times.get(postion - conflictGoneNumber).getToMinute(),
						HWStringUtils.twoNumber(Times.get(postion - conflictGoneNumber).getFromHour()) + ":"
								+ HWStringUtils.twoNumber(Times.get(postion - conflictGoneNumber).getFromMinute()));
				popup.setClickListener(new HWMessageAddTimePopup.SureBtnOnClickListener() {
					public void sureBtnEven(String setTime) {
						chageTime(setTime, postion, 1);
						addTimeItem.setEndTimeText(view, setTime);
						onBackPressedIsChage = true;
					}
				});

			};

		});
	}

	/**
	 * Expects "HH:MM", with hour digits at 0 and 1 and minute digits at 3 and 4, so "07:45" gives
	 * 7 and 45. A shorter string or non-digits there throw. fromOrTo 0 updates the start, any
	 * other value the end, of entry i - viewSize.
	 */
	public void chageTime(String string, int i, int fromOrTo) {
		int hours = Integer.parseInt(string.substring(0, 2));
		int minute = Integer.parseInt(string.substring(3, 5));
		HWLogUtils.e(string);
		HWLogUtils.e(hours+"");
		HWLogUtils.e(minute+"");
		if (fromOrTo == 0) {
			Times.get(i - viewSize).setFromMinute(minute);
			Times.get(i - viewSize).setFromHour(hours);
		} else {
			Times.get(i - viewSize).setToMinute(minute);
			Times.get(i - viewSize).setToHour(hours);
		}
	}

	/**
	 * Builds one row per Times entry, appending after any rows already in addTimeItem, with hours
	 * below 10 zero-padded. A lone entry has its delete icon hidden so the list keeps at least one
	 * range.
	 */
	private void time_slot() {
		for (int i = 0; i < Times.size(); i++) {
			final View view;
			view = View.inflate(HWMessageSettingAddTimeActivity.this, R.layout.hw_message_add_time_item, null);
			String h1, m1, h2, m2;
			h1 = Times.get(i).getFromHour() + "";
			m1 = Times.get(i).getFromMinute() + "";
			h2 = Times.get(i).getToHour() + "";
			m2 = Times.get(i).getToMinute() + "";
			if (Times.get(i).getFromHour() < 10) {
				h1 = "0" + Times.get(i).getFromHour();
			}
			if (Times.get(i).getFromMinute() < 30) {
				m1 = "0" + Times.get(i).getFromMinute();
			}
			if (Times.get(i).getToHour() < 10) {
				h2 = "0" + Times.get(i).getToHour();
			}
			if (Times.get(i).getToMinute() < 30) {
				m2 = "0" + Times.get(i).getToMinute(); 
			}
			addTimeItem.myAddView(view, h1 + ":" + m1, h2 + ":" + m2);
			if (Times.size() == 1) {
				addTimeItem.getChildAt(i).findViewById(R.id.hw_message_setting_add_time_del_3)
						.setVisibility(View.GONE);
			}
			addTimeItem.setItemClickListener(new HWMessageAddTimeItem.OnLayoutItemClickListener() {
				public void onDeleteItemClick(View view, int postion) {
					addTimeItem.getChildAt(postion).setVisibility(View.GONE);
					judgeLeng(false);
					onBackPressedIsChage = true;
				};

				public void addStartTimeClick(final View view, final int postion) {
					popup = new HWMessageAddTimePopup(HWMessageSettingAddTimeActivity.this, 8, Times.get(postion - conflictGoneNumber).getFromHour(), Times.get(postion - conflictGoneNumber)
							.getFromMinute(),
							HWStringUtils.twoNumber(Times.get(postion - conflictGoneNumber).getToHour()) + ":" + HWStringUtils.twoNumber(Times.get(postion - conflictGoneNumber).getToMinute()));
					popup.setClickListener(new HWMessageAddTimePopup.SureBtnOnClickListener() {
						public void sureBtnEven(String setTime) {
							chageTime(setTime, postion, 0);
							addTimeItem.setStartTimeText(view, setTime);
							onBackPressedIsChage = true;
						}
					});

				};

				public void addEndTimeClick(final View view, final int postion) {
					popup = new HWMessageAddTimePopup(HWMessageSettingAddTimeActivity.this, 20,
							Times.get(postion - conflictGoneNumber).getToHour(),
							Times.get(postion - conflictGoneNumber).getToMinute(),
							HWStringUtils.twoNumber(Times.get(postion - conflictGoneNumber).getFromHour()) + ":"
									+ HWStringUtils.twoNumber(Times.get(postion - conflictGoneNumber).getFromMinute()));
					popup.setClickListener(new HWMessageAddTimePopup.SureBtnOnClickListener() {
						public void sureBtnEven(String setTime) {
							chageTime(setTime, postion, 1);
							addTimeItem.setEndTimeText(view, setTime);
							onBackPressedIsChage = true;
						}
					});

				};

			});

		}
		// Sets the add button colour and delete icons from the new visible count.
		judgeLeng(false);
	}
}
