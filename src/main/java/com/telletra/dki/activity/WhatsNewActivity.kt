/*
 * Loads the What's New messages from the server when initComponents runs and sorts them newest
 * first. It shows them in a RecyclerView, or an empty-state text when there are none. Tapping an
 * item opens a dialog with its HTML body and a mark-read button. A long press, or Select All in
 * the toolbar popup, builds a selection that Mark Read sends as a list of ids. After a successful
 * mark-read, the stored unread counter is lowered and the items are removed from the local list.
 * Then the selection is cleared and the adapter rebuilt. All of these steps share whatsNewList,
 * whatsNewSelectedList and whatsNewListAdapter.
 */
package com.telletra.dki.activity

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.dki.R
import com.telletra.dki.adapter.WhatsNewListAdapter
import com.telletra.dki.components.CustomButton
import com.telletra.dki.components.CustomTextView
import com.telletra.dki.model.BaseRequest
import com.telletra.dki.model.BaseResponse
import com.telletra.dki.model.WhatsNew
import com.telletra.dki.model.WhatsNewResponse
import com.telletra.dki.utils.ApplicationSharedPreferences
import com.telletra.dki.utils.HelperMethods
import java.net.URLDecoder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WhatsNewActivity : BaseActivity() {
    /**
     * A new instance is made on every fillAdapterData call, and Select All notifies whichever
     * instance is current.
     */
    var whatsNewListAdapter: WhatsNewListAdapter? = null
    val TAG = WhatsNewActivity::class.qualifiedName
    /**
     * Replaced by the server's list on load, then changed in place: isSelected flags are toggled
     * and marked-read items are removed.
     */
    var whatsNewList: MutableList<WhatsNew>?= mutableListOf()
    /**
     * Takes the list the adapter passes on a long click. Select All clears it and refills it with
     * every loaded item.
     */
    var whatsNewSelectedList: MutableList<WhatsNew>?= mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whats_new)
    }

    override fun initComponents() {
        val whatsnew = getString(R.string.menu_whats_new)
        initializeToolbar(whatsnew,true)
        handleToolbarActions()
        callWhatsNew()
    }

    override fun prepareViews() {

    }

    override fun setListener() {

    }

    /**
     * The home arrow goes back and action_user opens the popup; both still fall through to the
     * superclass handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_user -> {
                Log.e(TAG, "Menu clicked")
                showProductActionPopup()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The popup is anchored to the top-right corner with offsets given in dp and converted to
     * pixels. At density 2.0 this is 20 px in from the right and 150 px down.
     */
    private fun showProductActionPopup() {
        val dpi = this.resources.displayMetrics.density
        val layoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = layoutInflater.inflate(R.layout.popup_whats_new_menu, null)
        val popupWindow = PopupWindow(mContext)

        popupWindow.contentView = layout
        popupWindow.width = LinearLayout.LayoutParams.WRAP_CONTENT
        popupWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
        popupWindow.isFocusable = true
        popupWindow.elevation = 10f
        popupWindow.setBackgroundDrawable(null)

        val ll_user_action_mark_read = layout.findViewById<LinearLayout>(R.id.ll_user_action_mark_read)
        val ll_user_action_select_all = layout.findViewById<LinearLayout>(R.id.ll_user_action_select_all)

        // A single listener serves both popup rows, chooses its action by view id and always
        // dismisses the popup afterwards.
        val clickListener = View.OnClickListener {
            when (it.id) {
                R.id.ll_user_action_mark_read -> {
                    Log.e(TAG, "Mark Read Options Menu item clicked")
                    // With an empty or null selection no request is sent. Each selected item must
                    // carry a non-null completedUpdateMessageID, because of the !! on each id.
                    if (whatsNewSelectedList != null) {
                        if (whatsNewSelectedList!!.size > 0) {
                            Log.e(TAG, "Selected Whats New count: ${whatsNewSelectedList!!.size}")
                            val whatsNewIDs: MutableList<Int> = mutableListOf()
                            whatsNewSelectedList!!.forEach {
                                whatsNewIDs.add(it.completedUpdateMessageID!!)
                            }
                            // The single id is null, so the counter update and local removal in
                            // callMarkWhatsNewRead take their list branch.
                            callMarkWhatsNewRead(null, whatsNewIDs)
                        }
                    }
                }
                R.id.ll_user_action_select_all -> {
                    Log.e(TAG, "Select All Options Menu item clicked")
                    if (whatsNewList != null) {
                        // The selection is cleared before it is refilled, so items that were
                        // already selected are not added twice.
                        whatsNewSelectedList!!.clear()
                        whatsNewList!!.forEach {
                            it.apply {
                                isSelected = true
                            }
                            whatsNewSelectedList!!.add(it)
                        }
                        whatsNewListAdapter?.notifyDataSetChanged()
                    }
                }
            }
            popupWindow.dismiss()
        }
        ll_user_action_mark_read.setOnClickListener(clickListener)
        ll_user_action_select_all.setOnClickListener(clickListener)

        popupWindow.showAtLocation(layout, Gravity.TOP or Gravity.RIGHT, (10 * dpi).toInt(), (75 * dpi).toInt())
    }

    /**
     * Does nothing but show a no-connection toast when offline. Otherwise it shows a progress
     * dialog and posts an empty BaseRequest with the header built by getHeaderValue(0).
     */
    private fun callWhatsNew() {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog()
            val apiInterface = HelperMethods.getAppClassInstance(mContext).apiInterface
            val baseRequest = BaseRequest()

            apiInterface.getWhatsNewList(getHeaderValue(0), baseRequest)
                    .enqueue(object : Callback<WhatsNewResponse> {
                        override fun onResponse(call: Call<WhatsNewResponse>, response: Response<WhatsNewResponse>) {
                            dismissDialog()
                            // A non-2xx status or an empty body shows no toast. fillAdapterData
                            // still runs with the list as it stood, which is empty on first load,
                            // so the empty-state text appears.
                            if (response.isSuccessful && response.body() != null) {
                                if (response.body()!!.isSuccess) {
                                    Log.e(TAG, "WhatsNew is Success")

                                    // With null data the previous list is kept and the server's
                                    // message is shown instead.
                                    if (response.body()!!.data != null) {
                                        whatsNewList = response.body()!!.data
                                        if (whatsNewList != null) {
                                            if (whatsNewList!!.size > 1) {
                                                // Newest first
                                                whatsNewList!!.sortByDescending {
                                                    it.createdOn
                                                }
                                            }
                                        }
                                    } else {
                                        HelperMethods.showToast(response.body()!!.message, mContext)
                                    }

                                } else {
                                    HelperMethods.showGeneralSWWToast(mContext)
                                }
                            }

                            // Runs for every HTTP response, whether or not it succeeded. A
                            // transport failure in onFailure skips it, so the views keep the
                            // visibility the layout gives them.
                            fillAdapterData()
                        }

                        override fun onFailure(call: Call<WhatsNewResponse>, t: Throwable) {
                            dismissDialog()
                            t.printStackTrace()
                            HelperMethods.showGeneralSWWToast(mContext)
                        }
                    })
        } else {
            HelperMethods.showGeneralNICToast(mContext)
        }
    }

    /**
     * Builds a new adapter over the current list on every call rather than updating the old one. A
     * null or empty list hides the RecyclerView and shows tv_no_whats_new.
     */
    private fun fillAdapterData() {
        if (whatsNewList != null && whatsNewList!!.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rv_whats_new).visibility = View.VISIBLE
            findViewById<CustomTextView>(R.id.tv_no_whats_new).visibility = View.GONE

            whatsNewListAdapter = WhatsNewListAdapter(whatsNewList, mContext, object : WhatsNewListAdapter.SetItemClickListener {
                override fun onItemClickListener(whatsNew: WhatsNew) {
                    whatsNewItemDialog(whatsNew)
                }

                // While the adapter reports a non-empty selection the toolbar uses documents_menu,
                // and it goes back to the plain toolbar once the selection empties.
                override fun longClickListener(whatsNewList: MutableList<WhatsNew>, position: Int) {
                    whatsNewSelectedList = whatsNewList
                    var title = getString(R.string.menu_whats_new)
                    if (whatsNewSelectedList != null) {
                        if (whatsNewSelectedList!!.isNotEmpty()) {
                            initializeToolbar(title,false,R.menu.documents_menu)
                        } else {
                            initializeToolbar(title,true)
                        }
                    }

                }
            })
            findViewById<RecyclerView>(R.id.rv_whats_new).apply {
                layoutManager = LinearLayoutManager(mContext)
                adapter = whatsNewListAdapter
            }
        } else {
            findViewById<RecyclerView>(R.id.rv_whats_new).visibility = View.GONE
            findViewById<CustomTextView>(R.id.tv_no_whats_new).visibility = View.VISIBLE
        }
    }

    /**
     * Shows the topic, the createdOn value and the message body in a dialog whose window
     * background is transparent. The body is URL-decoded and then parsed as HTML.
     */
    private fun whatsNewItemDialog(whatsNew: WhatsNew) {
        val mBuilder = AlertDialog.Builder(this)
        val mView = layoutInflater.inflate(R.layout.dialog_whats_new_html, null)
        mBuilder.setView(mView)

        val btn_close: CustomButton = mView.findViewById(R.id.btn_close)
        val btnMarkRead: CustomButton = mView.findViewById(R.id.btn_mark_read)
        val dialog: AlertDialog = mBuilder.create()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        val tvTitle = mView.findViewById<CustomTextView>(R.id.tv_title)
        val tvDate = mView.findViewById<CustomTextView>(R.id.tv_date)
        val tvTxt = mView.findViewById<CustomTextView>(R.id.tv_txt)
        tvTitle.text = whatsNew.topic
        tvDate.text = whatsNew.createdOn
        if (whatsNew.updateMessage != null) {
            // URLDecoder turns "+" into a space and %xx sequences into characters. A "%" not
            // followed by two hex digits makes it throw IllegalArgumentException.
            val updateMessageHtml = URLDecoder.decode(whatsNew.updateMessage, "UTF-8")
            // From API 24 (N) the mode-flag overload of fromHtml is used; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvTxt.text = Html.fromHtml(updateMessageHtml, Html.FROM_HTML_MODE_LEGACY)
            } else {
                tvTxt.text = Html.fromHtml(updateMessageHtml)
            }
            // LinkMovementMethod makes links in the parsed HTML clickable.
            tvTxt.movementMethod = LinkMovementMethod.getInstance()
        } else {
            tvTxt.text = ""
        }

        btnMarkRead.setOnClickListener {
            dialog.dismiss()
            // Marks only this message, passing its id and a null list.
            callMarkWhatsNewRead(whatsNew.completedUpdateMessageID, null)
        }

        btn_close.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Expects exactly one of messageID or messageIDs. Both are set on a WhatsNew request body, so
     * the one not in use goes as null. The same choice also picks how much the counter drops and
     * which items are removed.
     */
    private fun callMarkWhatsNewRead(messageID: Int?, messageIDs: List<Int>?) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog()

            val apiInterface = HelperMethods.getAppClassInstance(mContext).apiInterface
            val whatsnew = WhatsNew()
            whatsnew.apply {
                completedUpdateMessageID = messageID
                completedUpdateMessageIDs = messageIDs
            }

            apiInterface.markWhatsNewRead(getHeaderValue(0), whatsnew)
                    .enqueue(object : Callback<BaseResponse> {
                        override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                            dismissDialog()
                            if (response.isSuccessful && response.body() != null) {
                                if (response.body()!!.isSuccess) {
                                    Log.e(TAG, "callMarkWhatsNewRead is Success")
                                    HelperMethods.showToast("Marked Read", mContext)

                                    // The stored unread count drops by 1 for a single id, or by
                                    // the list size, and never goes below 0. For example, a count
                                    // of 3 with 5 ids gives -2, which is stored as 0. When the
                                    // count is already 0 nothing is written.
                                    var notificationCount = ApplicationSharedPreferences.getIntValue(getString(R.string.PREFS_USER_WHATS_NEW_COUNT), 0, mContext)
                                    if (notificationCount > 0) {
                                        if (messageID != null) {
                                            notificationCount -= 1
                                        } else if (messageIDs != null) {
                                            notificationCount -= messageIDs.size
                                        }

                                        notificationCount = if (notificationCount < 0) 0 else notificationCount
                                        ApplicationSharedPreferences.set(getString(R.string.PREFS_USER_WHATS_NEW_COUNT), notificationCount, mContext)
                                    }
                                    updateWhatsNewCount()
                                    // Removal happens only after the server reports success, so a
                                    // failed mark-read leaves the list intact.
                                    removeWhatsNewItem(messageID, messageIDs)

                                } else {
                                    HelperMethods.showGeneralSWWToast(mContext)
                                }
                            }

                            // Runs after any HTTP response, even a failed one, so the selection is
                            // cleared, the plain toolbar restored and the list redrawn. It does not
                            // run on onFailure.
                            deselectAllWhatsNewItems()
                            initializeToolbar(getString(R.string.menu_whats_new), true)
                            fillAdapterData()
                        }

                        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                            dismissDialog()
                            t.printStackTrace()
                            HelperMethods.showGeneralSWWToast(mContext)
                        }
                    })
        } else {
            HelperMethods.showGeneralNICToast(mContext)
        }
    }

    /**
     * Clears every item's isSelected flag and empties the selection. This runs before
     * fillAdapterData, so the rebuilt adapter shows nothing as selected.
     */
    private fun deselectAllWhatsNewItems() {
        if (whatsNewList != null) {
            for (whatsNew in whatsNewList!!) {
                whatsNew.isSelected = false
            }
        }

        if (whatsNewSelectedList != null) {
            whatsNewSelectedList!!.clear()
        }
    }

    /**
     * A linear search that returns the index of the first item with a matching id, or null when
     * the list is null or has no such item.
     */
    private fun getPositionMessageID(messageID: Int): Int? {
        if (whatsNewList == null) return null

        for ((index, whatsNew) in whatsNewList!!.withIndex()) {
            if (whatsNew.completedUpdateMessageID == messageID) {
                return index
            }
        }

        return null
    }

    /**
     * Looks up the index again for each id, so earlier removals that shift positions do no harm.
     * For ids [7, 9] in a list of [7, 8, 9], 7 is removed at index 0, giving [8, 9], and then 9 is
     * found at index 1. Ids that are not present are skipped, and only the first match is removed
     * for each id.
     */
    private fun removeWhatsNewItem(messageID: Int?, messageIDs: List<Int>?) {
        if (messageID != null) {
            var messagePosition = getPositionMessageID(messageID)
            if (messagePosition != null) {
                whatsNewList!!.removeAt(messagePosition)
            }
        } else if (messageIDs != null) {
            for (compMsgID in messageIDs) {
                var messagePosition = getPositionMessageID(compMsgID)
                if (messagePosition != null) {
                    whatsNewList!!.removeAt(messagePosition)
                }
            }
        }
    }
}
