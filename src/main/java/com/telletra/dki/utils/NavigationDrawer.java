/*
 * Builds a fixed side-menu tree and wires it into an ExpandableListView, turning taps into item
 * ids sent to the host context. initializeExpandableList first calls prepareListData, which fills
 * the two static collections with model objects, then hands them to the adapter and installs group
 * and child click listeners that read those same collections at tap time. The context passed in
 * must implement MenuItemInteract, because both listeners cast it when a tap needs dispatching.
 */
package com.telletra.dki.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.telletra.dki.R;
import com.telletra.dki.adapter.ExpandableListAdapter;
import com.telletra.dki.model.ExpandedMenuModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationDrawer {

    private static final String TAG = "NavDrawer";

    /**
     * Static and shared by every call: each initializeExpandableList rebuilds them, so listeners
     * installed earlier read whichever lists the latest call built. Row order in this list is the
     * group position the list view reports.
     */
    private static List<ExpandedMenuModel> listDataHeader;
    private static HashMap<ExpandedMenuModel, List<ExpandedMenuModel>> listDataChild;
    private static ExpandableListView expandableList;


    // implemented by the host context to receive menu item clicks
    public interface MenuItemInteract {
        /**
         * Receives the id given to setMenuItem for the tapped row, not its list position.
         */
        void onMenuItemClick(int position);
    }


    public static void initializeExpandableList(final Context context, String iconName, ExpandableListView expandableList) {
        // Must run before the adapter is built, since it replaces the static lists that the
        // adapter and both listeners use.
        prepareListData(context, iconName);
        
        expandableList.setAdapter(new ExpandableListAdapter(context, listDataHeader, listDataChild, expandableList));

        // listview Child click listener
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Log.d(TAG, "group clicked at: " + groupPosition);
                Log.d(TAG, "Child clicked at: " + childPosition);

                // The child list is found by using the tapped header object itself as the map key,
                // and only the group at position 2 has an entry. Example: group 2, child 1 gives
                // the second child, whose id is R.id.nav_sub_cause_of_loss. The cast throws if the
                // context doesn't implement MenuItemInteract.
                ExpandedMenuModel item = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
                ((MenuItemInteract) context).onMenuItemClick(item.getId());
                return false;
            }
        });


        // Listview Group click listener
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.d(TAG, "group clicked at: " + groupPosition);
                ExpandedMenuModel item = listDataHeader.get(groupPosition);
                // Expandable groups, such as the one at position 2 with id -1, dispatch nothing
                // and only toggle open; every other group, the position-0 header included, sends
                // its id straight away.
                if (!item.isExpandable()) {
                    ((MenuItemInteract) context).onMenuItemClick(item.getId());
                }
                //return false: open childs
                //return true: don't open childs
                return false;
            }
        });
    }


    private static void prepareListData(Context context, String iconName) {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Group menu header
        listDataHeader.add(setMenuHeaderItem(iconName));

        // Group menu items
        listDataHeader.add(setMenuItem(context, R.id.nav_exit, R.string.title_exitjob, R.drawable.ic_menu_exit, false));
        // The only expandable group; its -1 id is never dispatched, because group clicks skip
        // expandable items.
        listDataHeader.add(setMenuItem(context, -1, R.string.title_sub_details, R.drawable.ic_menu_details, true));
        List<ExpandedMenuModel> subDetailsChildItemList = new ArrayList<>();
        subDetailsChildItemList.add(setMenuItem(context, R.id.nav_sub_details, R.string.title_sub_details, R.drawable.ic_menu_details, false));
        subDetailsChildItemList.add(setMenuItem(context, R.id.nav_sub_cause_of_loss, R.string.title_sub_col, R.drawable.ic_house_damage_solid_white, false));
        subDetailsChildItemList.add(setMenuItem(context, R.id.nav_sub_emerg_svs_report, R.string.title_sub_emg_service_report, R.drawable.ic_clipboard_list_check_solid_white, false));
        subDetailsChildItemList.add(setMenuItem(context, R.id.nav_sub_pre_existing_damage, R.string.title_sub_pre_existing_damage, R.drawable.backward_solid_white, false));
        subDetailsChildItemList.add(setMenuItem(context, R.id.nav_sub_subrogation, R.string.title_sub_subrogation, R.drawable.briefcase_solid_white, false));
        subDetailsChildItemList.add(setMenuItem(context, R.id.nav_sub_salvage, R.string.title_sub_salvage, R.drawable.ic_recycle_white, false));
        // Index 2 must match the position of the expandable group added above (header 0, exit 1,
        // details 2); inserting a row earlier without updating it attaches the children to the
        // wrong group.
        listDataChild.put(listDataHeader.get(2), subDetailsChildItemList);

        listDataHeader.add(setMenuItem(context, R.id.nav_submit_to_red, R.string.title_submit_to_red, R.drawable.ic_users_medical, false));
        listDataHeader.add(setMenuItem(context, R.id.nav_rooms, R.string.title_room, R.drawable.ic_menu_rooms, false));
        listDataHeader.add(setMenuItem(context, R.id.nav_media, R.string.title_media, R.drawable.ic_photo_video, false));
        listDataHeader.add(setMenuItem(context, R.id.nav_documents, R.string.title_document, R.drawable.ic_file_contract, false));
        listDataHeader.add(setMenuItem(context, R.id.nav_job_notes, R.string.title_job_notes, R.drawable.ic_comment_alt_lines, false));
        listDataHeader.add(setMenuItem(context, R.id.nav_work_order, R.string.title_work_order, R.drawable.ic_receipt, false));
        listDataHeader.add(setMenuItem(context, R.id.nav_timesheet, R.string.title_timesheet, R.drawable.ic_stopwatch, false));
        listDataHeader.add(setMenuItem(context, R.id.nav_readings, R.string.title_readings, R.drawable.ic_file_spreadsheet, false));
        listDataHeader.add(setMenuItem(context, R.id.nav_supplies, R.string.title_supplies, R.drawable.ic_pump_soap, false));
        listDataHeader.add(setMenuItem(context, R.id.nav_equipment, R.string.title_equipments, R.drawable.ic_tools, false));
    }


    /**
     * The top row carries the caller's text as its name, with no icon resource or id set. It is
     * marked non-expandable, so a tap on it reaches onMenuItemClick.
     */
    private static ExpandedMenuModel setMenuHeaderItem(String iconName) {
        ExpandedMenuModel item = new ExpandedMenuModel();
        item.setHeader(true);
        item.setIconName(iconName);
        item.setExpandable(false);
        return item;
    }

    private static ExpandedMenuModel setMenuItem(Context context,
                                                 int id, int stringResID,
                                                 int drawableResID, boolean isExpandable) {
        ExpandedMenuModel menuModel = new ExpandedMenuModel();
        menuModel.setId(id);
        menuModel.setExpandable(isExpandable);
        menuModel.setIconImg(drawableResID);

        // The label is resolved once here, so it reflects the context's resources when the list is
        // built rather than when it is shown.
        menuModel.setIconName(context.getString(stringResID));

        return menuModel;
    }

}
