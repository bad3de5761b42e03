/*
 * Walks the device-group screen end to end under Robolectric. It opens the screen from the index's
 * my tab, then adds, renames, fills and deletes a group through the custom dialogs and the
 * add-device picker. After each step it checks both the rows on screen and the group list that
 * HWDevSdk returns for the account. The row helpers read only views currently attached to the
 * expandable list, and the class runs on a 2000dp tall screen. The single test's assertions depend
 * on the starting groups Ungrouped, Home and Garage, whose counts are checked first.
 */
package com.galnovik.fivesmart.modules.my.devicegroup;

import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.freshStart;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.open;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.row;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.rowCount;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.HWDevList;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Device groups, from the "my" tab, against the account "aicam" of the device-SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HWDeviceGroupActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before the test so it begins from the device counts and groups asserted right after
        // the screen loads.
        freshStart();
    }

    /** The group rows' names, in list order. */
    private static List<String> groups(Activity screen) {
        // Skips children without a group name view, such as an expanded group's grid row; each
        // kept entry joins name and hint text with a space, e.g. "Home" and "(1)" give "Home (1)".
        ExpandableListView list = screen.findViewById(R.id.hw_my_device_group_ecpandable);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.device_split_team_manager_recycler_group_txt);
            if (name != null) {
                names.add(name.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.device_split_team_manager_recycler_group_hint_txt)).getText());
            }
        }
        return names;
    }

    /**
     * Returns the first attached row whose name matches exactly, or null; callers dereference it,
     * so a missing group ends the test with a NullPointerException.
     */
    private static View groupRow(Activity screen, String name) {
        ExpandableListView list = screen.findViewById(R.id.hw_my_device_group_ecpandable);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.device_split_team_manager_recycler_group_txt);
            if (text != null && text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Types into the latest dialog's field and confirms it. */
    private static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null text leaves the field untouched, for dialogs that only need confirming, such as
        // the delete prompt.
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.hw_custom_dialog_edit)).setText(text);
        }
        dialog.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
    }

    /** Opens a group's menu (rename, delete) and picks an entry of it. */
    private static void menu(Activity screen, String group, int entry) {
        groupRow(screen, group).findViewById(R.id.device_split_team_manager_recycler_group_menu_img).performClick();
        // The menu opens as a dialog, so the entry (a view id) is looked up in the newest dialog.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /** The account's groups in the stand-in's world, by number. */
    private static String worldGroups() {
        // Asks the SDK directly for account aicam with a 256-byte buffer, so the checks see stored
        // groups rather than what the screen shows.
        HWDevList list = new HWDevSdk().HwsdkMngGetDevList("aicam", "aicam", "en", new byte[256], 256);
        StringBuilder sb = new StringBuilder();
        // The outer loop runs n from 1 to the group count and appends names whose nNumber equals
        // n, ordering them by number: Home 1, Garage 2, Kids room 3 gives "Home;Garage;Kids
        // room;". A number outside that range is left out.
        for (int n = 1; n <= list.mHWGroupInfoList.length; n++) {
            for (com.galnovik.fivesmart.hwsdk.HWGroupInfo g : list.mHWGroupInfoList) {
                sb.append(g.nNumber == n ? g.strName + ";" : "");
            }
        }
        return sb.toString();
    }

    @Test
    public void groupsAreAddedRenamedFilledAndDeletedAndTheDeviceTabShowsThem() throws Exception {
        HWIndexActivity index = open(7);
        index.findViewById(R.id.index_my_rbtn).performClick();
        index.findViewById(R.id.my_fragment_my_devices).performClick();
        // Robolectric records the started intent instead of launching it, so the screen is built
        // by hand from that intent.
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(HWDeviceGroupActivity.class.getName(), intent.getComponent().getClassName());
        HWDeviceGroupActivity screen = Robolectric.buildActivity(HWDeviceGroupActivity.class, intent).setup().get();
        // Rows arrive after loading, so the test polls until all three groups are laid out.
        waitFor(() -> groups(screen).size() == 3);
        assertEquals(List.of("Ungrouped (2)", "Home (1)", "Garage (4)"), groups(screen));

        // add a group, then rename it
        screen.findViewById(R.id.device_split_team_manager_recycler_group_footer_btn).performClick();
        // The footer button opens a name dialog; confirming it adds the group with no devices.
        answer("Study");
        waitFor(() -> groups(screen).contains("Study (0)"));
        menu(screen, "Study", R.id.hw_device_split_team_bottom_menu_rename_btn);
        answer("Kids room");
        waitFor(() -> groups(screen).contains("Kids room (0)"));
        // The rename must reach the stored groups, and the new group takes the number after
        // Garage.
        assertEquals("Home;Garage;Kids room;", worldGroups());

        // fill it: the group's "Add" cell lists the other devices; pick the camera
        ExpandableListView list = screen.findViewById(R.id.hw_my_device_group_ecpandable);
        View kids = groupRow(screen, "Kids room");
        // Clicking the group row expands it; its child row, holding the device grid, sits at the
        // next list position.
        list.performItemClick(kids, list.getPositionForView(kids), 0);
        // The row is looked up again on each poll instead of reusing the earlier view.
        waitFor(() -> list.getChildAt(list.getPositionForView(groupRow(screen, "Kids room")) + 1) != null);
        RecyclerView grid = list.getChildAt(list.getPositionForView(groupRow(screen, "Kids room")) + 1)
                .findViewById(R.id.device_split_team_manager_child_item_recycler);
        // The empty group's grid has a single cell, the Add cell, whose click starts the picker.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.device_split_team_manager_recycler_child_recycler_container).performClick();
        intent = shadowOf(screen).getNextStartedActivity();
        HWDeviceSplitTeamManagerAddDeviceActivity pick = Robolectric.buildActivity(HWDeviceSplitTeamManagerAddDeviceActivity.class, intent).setup().get();
        RecyclerView candidates = pick.findViewById(R.id.hw_device_split_team_manager_add_device_recycler);
        // The picker lists seven devices; clicking the one named Living room selects it and the
        // counter reads "1/7".
        waitFor(() -> candidates.getChildCount() == 7);
        for (int i = 0; i < candidates.getChildCount(); i++) {
            TextView name = candidates.getChildAt(i).findViewById(R.id.hw_device_split_team_manager_add_device_recycler_item_team_name_txt);
            if (name.getText().toString().equals("Living room")) {
                candidates.getChildAt(i).performClick();
            }
        }
        assertEquals("1/7", ((TextView) pick.findViewById(R.id.hw_device_split_team_manager_add_activity_count_txt)).getText().toString());
        pick.findViewById(R.id.hw_device_split_team_manager_add_device_finish_btn).performClick();
        waitFor(pick::isFinishing);
        // Living room moves out of Home into the new group, so Home drops from 1 to 0 and Kids
        // room rises from 0 to 1.
        waitFor(() -> groups(screen).contains("Kids room (1)") && groups(screen).contains("Home (0)"));

        // delete a group: its devices become ungrouped and the groups after it move up
        menu(screen, "Garage", R.id.hw_device_split_team_bottom_menu_delect_team_btn);
        answer(null);
        waitFor(() -> groups(screen).size() == 3);
        // Garage's four devices join Ungrouped, 2 + 4 = 6, and Kids room moves up to take Garage's
        // place.
        assertEquals(List.of("Ungrouped (6)", "Home (0)", "Kids room (1)"), groups(screen));
        // The stored list agrees, renumbered so Kids room now follows Home.
        assertEquals("Home;Kids room;", worldGroups());

        // the device tab's team menu has the groups; the renamed one holds the camera
        index.findViewById(R.id.index_device_rbtn).performClick();
        index.findViewById(R.id.device_fragment_title_team_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView teams = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        // The popup's list holds three entries; position 2 is the one whose pick sets the title to
        // Kids room.
        assertEquals(3, teams.getAdapter().getCount());
        teams.performItemClick(null, 2, 2);
        // Only devices of the picked group stay in the device tab, leaving the single camera.
        waitFor(() -> rowCount(index) == 1);
        assertNotNull(row(index, "Living room"));
        assertTrue(((TextView) index.findViewById(R.id.device_fragment_title_team_name_txt)).getText().toString().equals("Kids room"));
    }
}
