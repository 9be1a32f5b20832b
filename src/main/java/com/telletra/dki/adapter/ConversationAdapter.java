/*
 * Shows a list of notes as a two-sided conversation in a RecyclerView: notes whose updater ID
 * equals the logged-in user's ID use the user row layout, and all others use the receiver row
 * layout. getItemViewType picks 0 or 1, and onCreateViewHolder inflates the matching layout into a
 * single ViewHolder class. onBindViewHolder then fills that holder with the edited marker, avatar,
 * attachment rows, bubble background, URL-decoded HTML body, creation time and job type icons.
 * Taps are not handled here; they are passed to the SetItemClickListener given to the constructor,
 * either as a whole note or as a note plus an attachment index. The adapter keeps the caller's
 * list reference, so the caller must notify the adapter after changing that list.
 */
package com.telletra.dki.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.login.LoginResponse;
import com.telletra.dki.model.notepull.Attachment;
import com.telletra.dki.model.notepull.NotePullResponseList;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder>{

    private static final String TAG = ConversationAdapter.class.getSimpleName();
    /**
     * Used to inflate rows, start Glide loads, read string resources and colours, and read the
     * saved login details from shared preferences.
     */
    Context mContext;
    /**
     * Holds the list passed to the constructor itself, not a copy; the constructor replaces this
     * initial empty list. Callers must pass a non-null list, since getItemCount calls size() on it
     * directly.
     */
    private List<NotePullResponseList> notePullResponseLists = new ArrayList<>();
    /**
     * ID of the logged-in user. getItemViewType compares every note's updater with it to choose
     * the side, and the self branch of onBindViewHolder uses it to choose the blue bubble.
     */
    private int userID;

    /**
     * Each row listener calls this directly, so it must be non-null whenever a row can have
     * listeners.
     */
    private SetItemClickListener setItemClickListener;

    /**
     * Callback for row taps. onItemClickListener gets the whole note and serves row taps, long
     * presses and the edit icon. attachmentClickListener gets the note and the zero-based index of
     * the tapped attachment within that note's getNoteAttachments() list.
     */
    public interface SetItemClickListener {

        void onItemClickListener(NotePullResponseList notePullResponseList);

        void attachmentClickListener(NotePullResponseList notePullResponseList, int position);

    }

    /**
     * Stores the arguments as given; nothing is copied or validated.
     */
    public ConversationAdapter(Context mContext, List<NotePullResponseList> notePullResponseLists, int userID, SetItemClickListener setItemClickListener) {
        this.mContext = mContext;
        this.notePullResponseLists = notePullResponseLists;
        this.userID = userID;
        this.setItemClickListener = setItemClickListener;
    }

    /**
     * Returns 1 when the note's updater is the logged-in user and 0 otherwise; onCreateViewHolder
     * and the switch in onBindViewHolder both rely on these being the only two values. Example:
     * with userID 42, a note updated by 42 gives 1 (user layout) and one updated by 7 gives 0
     * (receiver layout).
     */
    @Override
    public int getItemViewType(int position) {

        if (notePullResponseLists.get(position).getUpdaterUserID() == userID) {
            return 1;
        }
        return 0;
    }

    /**
     * Inflates row_notes_receiver for type 0 and row_notes_user for type 1, without attaching it
     * to the parent so RecyclerView can add it itself. Any other type would leave view null, but
     * getItemViewType returns only 0 or 1.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_notes_receiver, viewGroup, false);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_notes_user, viewGroup, false);
                break;
        }

        return new ViewHolder(view);
    }

    /**
     * Fills a new or recycled holder for one note. A holder keeps whatever visibilities, images
     * and listeners the previous note left on it, which is why much of the work below resets views
     * before setting them. The listeners capture the bind-time position and read the list only
     * when clicked, so after inserts or removals the adapter must be notified so rows rebind with
     * current positions.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        // A null list skips binding and leaves the holder as it was.
        if (notePullResponseLists != null) {
            final NotePullResponseList model = notePullResponseLists.get(position);

            // The edited label shows only when an update date exists, is non-empty and differs
            // from the creation date as a string. A note whose create and update strings are
            // identical stays unmarked.
            if (model.getUpdatedDate() != null && !model.getUpdatedDate().isEmpty() && !model.getUpdatedDate().equals(model.getCreateDate())) {
                viewHolder.tv_edited.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_edited.setVisibility(View.GONE);
            }

            // Avatar request options: the profile placeholder shows while the image loads and also
            // when loading fails, for example when the avatar file is absent.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_profile_placeholder);
            options.error(R.drawable.ic_profile_placeholder);
            options.fitCenter();
            // Skipping the memory cache, disabling the disk cache and using the current time as
            // the signature give every bind a fresh cache key. An avatar file replaced on disk
            // under the same path is therefore read again instead of being served from a cache.
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

            // Local file path derived from the updater's ID and avatar file name; both branches
            // below pass it to Glide as a path string.
            String imagePath = HelperMethods.getPathForUserAvatar(mContext, String.valueOf(model.getUpdaterUserID()), model.getAvatarFileName()).getAbsolutePath();

            // The attachment area is shown only when the note has at least one attachment; a null
            // or empty list hides it.
            if (model.getNoteAttachments() != null && model.getNoteAttachments().size() > 0) {
                viewHolder.ll_attachment_view.setVisibility(View.VISIBLE);

                // pos is both the attachment's index in getNoteAttachments() and the index of its
                // row inside ll_attachments. This holds only because the container is emptied on
                // the next line before any row is added.
                int pos = 0;
                // Emptied because a recycled holder still holds the previous note's rows. Without
                // this, rows pile up and getChildAt(pos) would return an old row instead of the
                // new one.
                viewHolder.ll_attachments.removeAllViews();
                for (Attachment attachment : model.getNoteAttachments()) {

                    // With a non-null root, View.inflate attaches the new row to ll_attachments
                    // and returns ll_attachments itself, not the row. The new row is therefore the
                    // child at index pos. The cast below requires the root of row_note_attachment
                    // to be a TextView.
                    ViewGroup list = (ViewGroup) View.inflate(mContext, R.layout.row_note_attachment, viewHolder.ll_attachments);
                    TextView textView = (TextView) list.getChildAt(pos);
                    Log.e(TAG, "Attachment Original View ID: " + textView.getId());
                    // Every inflated row starts with the same ID from its layout; a generated ID
                    // keeps the rows distinct within the container.
                    textView.setId(View.generateViewId());
                    Log.e(TAG, "Attachment New View ID: " + textView.getId());
                    textView.setText(attachment.getUploadName());

                    // The lambdas need an effectively final copy of the counter; for the third
                    // attachment, finalPos is 2.
                    int finalPos = pos;
                    // Tapping an attachment row reports the note at the bound position together
                    // with that row's attachment index.
                    textView.setOnClickListener(view -> {
                        Log.d(TAG, "Attachment Pos Click: " + finalPos);
                        setItemClickListener.attachmentClickListener(notePullResponseLists.get(position),finalPos);
                    });

                    // The single attachment icon gets a new listener on every pass, so only the
                    // last one stays. With three attachments, tapping the icon reports index 2.
                    viewHolder.iv_attachment.setOnClickListener(view -> {
                        Log.d(TAG, "Attachment Pos Click: " + finalPos);
                        setItemClickListener.attachmentClickListener(notePullResponseLists.get(position),finalPos);
                    });

                    pos++;
                }
            } else {
                viewHolder.ll_attachment_view.setVisibility(View.GONE);
            }

            // A holder's view type equals the value getItemViewType returned for its position, so
            // each branch touches only views from the layout inflated for that type.
            switch (viewHolder.getItemViewType()) {

                case 0://Other users
                    // An IllegalArgumentException while starting the Glide load is logged, and the
                    // avatar view keeps what it had.
                    try {
                        Glide.with(mContext)
                                .load(imagePath)
                                .apply(options)
                                .into(viewHolder.avatar_receiver);
                    } catch (IllegalArgumentException ie) {
                        ie.printStackTrace();
                    }

                    // Bubble choice for other users' notes, tested in order: an XA or Symb note
                    // from updater ID 1 gets message_white_border_gray, any other XA or Symb note
                    // gets message_light_gray, and every remaining note gets message_green.
                    // Example: an XA note from updater 1 gives the bordered background, a Symb
                    // note from updater 9 gives light gray, and a plain note from updater 9 gives
                    // green.
                    if ((model.isXA() || model.isSymb()) && model.getUpdaterUserID() == 1) {
                        viewHolder.cl_bg.setBackgroundResource(R.drawable.message_white_border_gray);
                    } else if (model.isXA() || model.isSymb()) {
                        viewHolder.cl_bg.setBackgroundResource(R.drawable.message_light_gray);
                    } else if (model.getUpdaterUserID() == userID || model.isXA() || model.isSymb()) {
                        viewHolder.cl_bg.setBackgroundResource(R.drawable.message_green);
                    } else {
                        viewHolder.cl_bg.setBackgroundResource(R.drawable.message_green);
                    }

                    // Hidden first. The XA and Symb branches show it with their own marker image,
                    // and the plain-note branch shows the edit icon only for permitted roles.
                    viewHolder.edit_note.setVisibility(View.GONE);

                    // XA and Symb notes show a marker image instead of the edit icon and clear the
                    // row listeners. Clearing them stops a recycled holder that earlier showed an
                    // editable note from staying clickable.
                    if (model.isXA()) {
                        viewHolder.edit_note.setImageResource(R.drawable.verisk_icon_black);
                        viewHolder.edit_note.setVisibility(View.VISIBLE);

                        viewHolder.itemView.setOnClickListener(null);

                        viewHolder.itemView.setOnLongClickListener(null);

                    } else if (model.isSymb()) {
                        viewHolder.edit_note.setImageResource(R.drawable.core_logic_symb);
                        viewHolder.edit_note.setVisibility(View.VISIBLE);

                        viewHolder.itemView.setOnClickListener(null);

                        viewHolder.itemView.setOnLongClickListener(null);

                    } else {
                        viewHolder.edit_note.setImageResource(R.drawable.ic_edit);

                        // Starts false, so a user whose saved role list contains none of the
                        // listed roles gets no edit icon and no new row listeners.
                        boolean isAllowed = false;

                        // Only some roles of the logged in user may edit notes of other users
                        LoginResponse loginResponse = ApplicationSharedPreferences.getSavedObject(mContext.getString(R.string.PREFS_LOGGED_IN_USER_DETAILS), new LoginResponse(), LoginResponse.class, mContext);
                        // The saved login response is read from shared preferences on every bind,
                        // and the call chain needs its data, user data and role list to be
                        // present. Any one matching role permits editing. The break inside the
                        // switch leaves only the switch, so the check after it is what ends the
                        // loop at the first match. Example: roles [2, 5, 9] stop at 5 with
                        // isAllowed true.
                        for (Integer role : loginResponse.getData().getUserData().getRoles()) {
                            switch (role) {
                                case 4:
                                case 6:
                                case 7:
                                case 1:
                                case 5:
                                case 14:
                                    isAllowed = true;
                                    break;
                            }
                            if (isAllowed) break;
                        }

                        // When editing is permitted, both a tap and a long press on the row open
                        // the note through onItemClickListener. The long-press listener returns
                        // true so the event counts as consumed.
                        if (isAllowed) {
                            viewHolder.edit_note.setVisibility(View.VISIBLE);
                            viewHolder.itemView.setOnClickListener(view -> {
                                Log.d(TAG, "Click pos: " + position);
                                setItemClickListener.onItemClickListener(notePullResponseLists.get(position));
                            });

                            viewHolder.itemView.setOnLongClickListener(view -> {
                                Log.d(TAG, "Long Click pos: " + position);
                                setItemClickListener.onItemClickListener(notePullResponseLists.get(position));
                                return true;
                            });
                        }
                    }

                    // The sender line shows the note's updatedBy value.
                    viewHolder.tv_send_receiver.setText(model.getUpdatedBy());

                    try {
                        // The stored note is URL-encoded HTML and is decoded before display, so
                        // "+" becomes a space. A null note makes decode throw
                        // NullPointerException, which is caught here and clears the WebView.
                        String data = URLDecoder.decode(model.getNoteRaw(), "UTF-8");
                        viewHolder.wv_msg_receiver.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                        // The green background is set only after a successful load; on the failure
                        // path, the WebView keeps whatever background it already had.
                        viewHolder.wv_msg_receiver.setBackgroundColor(mContext.getColor(R.color.colorBgGreen));
                    } catch (NullPointerException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // Loading empty HTML clears any text left in the WebView by the previous
                        // note bound to this holder.
                        viewHolder.wv_msg_receiver.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    }
                    // The time shown is the creation date, not the update date, formatted with the
                    // DDMMMYYYYSHHMM pattern from Constants.
                    viewHolder.tv_time_receiver.setText(HelperMethods.strToDate(model.getCreateDate(),
                            Constants.DATEFORMAT.DDMMMYYYYSHHMM));

                    //Reset all job images
                    viewHolder.imageView1_receiver.setVisibility(View.GONE);
                    // Needed because a recycled holder keeps the icons of its previous note, and
                    // the loop below can only turn icons on, never off.
                    viewHolder.imageView2_receiver.setVisibility(View.GONE);
                    viewHolder.imageView3_receiver.setVisibility(View.GONE);
                    viewHolder.imageView4_receiver.setVisibility(View.GONE);
                    viewHolder.imageView5_receiver.setVisibility(View.GONE);
                    viewHolder.imageView11_receiver.setVisibility(View.GONE);
                    viewHolder.imageView13_receiver.setVisibility(View.GONE);
                    viewHolder.imageView14_receiver.setVisibility(View.GONE);
                    viewHolder.imageView15_receiver.setVisibility(View.GONE);
                    viewHolder.imageView16_receiver.setVisibility(View.GONE);
                    viewHolder.imageView17_receiver.setVisibility(View.GONE);
                    viewHolder.imageView18_receiver.setVisibility(View.GONE);
                    viewHolder.imageView19_receiver.setVisibility(View.GONE);
                    viewHolder.imageView20_receiver.setVisibility(View.GONE);
                    viewHolder.imageView21_receiver.setVisibility(View.GONE);
                    viewHolder.imageView23_receiver.setVisibility(View.GONE);

                    // Each ID in getJobTypeIDs() turns on its own slot, using the image
                    // HelperMethods returns for that ID. Only IDs 1 to 5, 11, 13 to 21 and 23 have
                    // slots; any other ID is skipped, and a repeated ID just sets the same slot
                    // again. Example: [1, 13, 8] shows slots 1 and 13 and nothing for 8. A null
                    // list leaves every slot hidden.
                    if (notePullResponseLists.get(position).getJobTypeIDs() != null) {
                        for (int i = 0; i < notePullResponseLists.get(position).getJobTypeIDs().size(); i++) {
                            switch (notePullResponseLists.get(position).getJobTypeIDs().get(i)) {
                                case 1:
                                    viewHolder.imageView1_receiver.setImageResource(HelperMethods.getImgFromJobType(1));
                                    viewHolder.imageView1_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    viewHolder.imageView2_receiver.setImageResource(HelperMethods.getImgFromJobType(2));
                                    viewHolder.imageView2_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    viewHolder.imageView3_receiver.setImageResource(HelperMethods.getImgFromJobType(3));
                                    viewHolder.imageView3_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    viewHolder.imageView4_receiver.setImageResource(HelperMethods.getImgFromJobType(4));
                                    viewHolder.imageView4_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 5:
                                    viewHolder.imageView5_receiver.setImageResource(HelperMethods.getImgFromJobType(5));
                                    viewHolder.imageView5_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 11:
                                    viewHolder.imageView11_receiver.setImageResource(HelperMethods.getImgFromJobType(11));
                                    viewHolder.imageView11_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 13:
                                    viewHolder.imageView13_receiver.setImageResource(HelperMethods.getImgFromJobType(13));
                                    viewHolder.imageView13_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 14:
                                    viewHolder.imageView14_receiver.setImageResource(HelperMethods.getImgFromJobType(14));
                                    viewHolder.imageView14_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 15:
                                    viewHolder.imageView15_receiver.setImageResource(HelperMethods.getImgFromJobType(15));
                                    viewHolder.imageView15_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 16:
                                    viewHolder.imageView16_receiver.setImageResource(HelperMethods.getImgFromJobType(16));
                                    viewHolder.imageView16_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 17:
                                    viewHolder.imageView17_receiver.setImageResource(HelperMethods.getImgFromJobType(17));
                                    viewHolder.imageView17_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 18:
                                    viewHolder.imageView18_receiver.setImageResource(HelperMethods.getImgFromJobType(18));
                                    viewHolder.imageView18_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 19:
                                    viewHolder.imageView19_receiver.setImageResource(HelperMethods.getImgFromJobType(19));
                                    viewHolder.imageView19_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 20:
                                    viewHolder.imageView20_receiver.setImageResource(HelperMethods.getImgFromJobType(20));
                                    viewHolder.imageView20_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 21:
                                    viewHolder.imageView21_receiver.setImageResource(HelperMethods.getImgFromJobType(21));
                                    viewHolder.imageView21_receiver.setVisibility(View.VISIBLE);
                                    break;
                                case 23:
                                    viewHolder.imageView23_receiver.setImageResource(HelperMethods.getImgFromJobType(23));
                                    viewHolder.imageView23_receiver.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }

                    break;//Other users

                case 1://Self User

                    // Same avatar load and error handling as the other-user branch, into
                    // avatar_user.
                    try {
                        Glide.with(mContext)
                                .load(imagePath)
                                .apply(options)
                                .into(viewHolder.avatar_user);
                    } catch (IllegalArgumentException ie) {
                        ie.printStackTrace();
                    }

                    // Type 1 is chosen only when the updater ID equals userID, so in this branch
                    // the check holds and self notes get the blue bubble.
                    if (model.getUpdaterUserID() == userID) {
                        viewHolder.cl_bg.setBackgroundResource(R.drawable.message_blue);
                    }

                    viewHolder.tv_send_user.setText(model.getUpdatedBy());

                    // Same URL decoding as the other-user branch. A null note or unsupported
                    // encoding loads empty HTML, so no text from a previous note remains.
                    try {
                        String data = URLDecoder.decode(model.getNoteRaw(), "UTF-8");
                        viewHolder.wv_msg_user.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                        viewHolder.wv_msg_user.setBackgroundColor(mContext.getColor(R.color.colorBgBlue));
                    } catch (NullPointerException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                        viewHolder.wv_msg_user.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    }
                    viewHolder.tv_time_user.setText(HelperMethods.strToDate(model.getCreateDate(),
                            Constants.DATEFORMAT.DDMMMYYYYSHHMM));

                    // The edit icon and its listener are reset first. XA and Symb notes then show
                    // their marker with no row listeners, while any other self note makes the edit
                    // icon, a row tap and a row long press all open the note via
                    // onItemClickListener. Unlike the other-user branch, no role check applies to
                    // the user's own notes.
                    viewHolder.edit_note.setVisibility(View.GONE);
                    viewHolder.edit_note.setOnClickListener(null);

                    if (model.isXA()) {
                        viewHolder.edit_note.setImageResource(R.drawable.verisk_icon_black);
                        viewHolder.edit_note.setVisibility(View.VISIBLE);

                        viewHolder.itemView.setOnClickListener(null);

                        viewHolder.itemView.setOnLongClickListener(null);

                    } else if (model.isSymb()) {
                        viewHolder.edit_note.setImageResource(R.drawable.core_logic_symb);
                        viewHolder.edit_note.setVisibility(View.VISIBLE);

                        viewHolder.itemView.setOnClickListener(null);

                        viewHolder.itemView.setOnLongClickListener(null);

                    } else {
                        viewHolder.edit_note.setImageResource(R.drawable.ic_edit);
                        viewHolder.edit_note.setVisibility(View.VISIBLE);
                        // The edit icon gets its own tap listener here, in addition to the row
                        // listeners below.
                        viewHolder.edit_note.setOnClickListener(view -> setItemClickListener.onItemClickListener(notePullResponseLists.get(position)));

                        viewHolder.itemView.setOnClickListener(view -> {
                            Log.d(TAG, "Click pos: " + position);
                            setItemClickListener.onItemClickListener(notePullResponseLists.get(position));
                        });

                        viewHolder.itemView.setOnLongClickListener(view -> {
                            Log.d(TAG, "Long Click pos: " + position);
                            setItemClickListener.onItemClickListener(notePullResponseLists.get(position));
                            return true;
                        });
                    }

                    //Reset all job images
                    viewHolder.imageView1_user.setVisibility(View.GONE);
                    // Hidden first for the same reason as the receiver icons: the loop below can
                    // only turn slots on.
                    viewHolder.imageView2_user.setVisibility(View.GONE);
                    viewHolder.imageView3_user.setVisibility(View.GONE);
                    viewHolder.imageView4_user.setVisibility(View.GONE);
                    viewHolder.imageView5_user.setVisibility(View.GONE);
                    viewHolder.imageView11_user.setVisibility(View.GONE);
                    viewHolder.imageView13_user.setVisibility(View.GONE);
                    viewHolder.imageView14_user.setVisibility(View.GONE);
                    viewHolder.imageView15_user.setVisibility(View.GONE);
                    viewHolder.imageView16_user.setVisibility(View.GONE);
                    viewHolder.imageView17_user.setVisibility(View.GONE);
                    viewHolder.imageView18_user.setVisibility(View.GONE);
                    viewHolder.imageView19_user.setVisibility(View.GONE);
                    viewHolder.imageView20_user.setVisibility(View.GONE);
                    viewHolder.imageView21_user.setVisibility(View.GONE);
                    viewHolder.imageView23_user.setVisibility(View.GONE);

                    // Same ID-to-slot mapping as the receiver side, but reading the IDs from model
                    // instead of looking up the list again. IDs without a slot, such as 6 or 22,
                    // are ignored.
                    if (model.getJobTypeIDs() != null) {
                        for (int i = 0; i < model.getJobTypeIDs().size(); i++) {
                            switch (model.getJobTypeIDs().get(i)) {
                                case 1:
                                    viewHolder.imageView1_user.setImageResource(HelperMethods.getImgFromJobType(1));
                                    viewHolder.imageView1_user.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    viewHolder.imageView2_user.setImageResource(HelperMethods.getImgFromJobType(2));
                                    viewHolder.imageView2_user.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    viewHolder.imageView3_user.setImageResource(HelperMethods.getImgFromJobType(3));
                                    viewHolder.imageView3_user.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    viewHolder.imageView4_user.setImageResource(HelperMethods.getImgFromJobType(4));
                                    viewHolder.imageView4_user.setVisibility(View.VISIBLE);
                                    break;
                                case 5:
                                    viewHolder.imageView5_user.setImageResource(HelperMethods.getImgFromJobType(5));
                                    viewHolder.imageView5_user.setVisibility(View.VISIBLE);
                                    break;
                                case 11:
                                    viewHolder.imageView11_user.setImageResource(HelperMethods.getImgFromJobType(11));
                                    viewHolder.imageView11_user.setVisibility(View.VISIBLE);
                                    break;
                                case 13:
                                    viewHolder.imageView13_user.setImageResource(HelperMethods.getImgFromJobType(13));
                                    viewHolder.imageView13_user.setVisibility(View.VISIBLE);
                                    break;
                                case 14:
                                    viewHolder.imageView14_user.setImageResource(HelperMethods.getImgFromJobType(14));
                                    viewHolder.imageView14_user.setVisibility(View.VISIBLE);
                                    break;
                                case 15:
                                    viewHolder.imageView15_user.setImageResource(HelperMethods.getImgFromJobType(15));
                                    viewHolder.imageView15_user.setVisibility(View.VISIBLE);
                                    break;
                                case 16:
                                    viewHolder.imageView16_user.setImageResource(HelperMethods.getImgFromJobType(16));
                                    viewHolder.imageView16_user.setVisibility(View.VISIBLE);
                                    break;
                                case 17:
                                    viewHolder.imageView17_user.setImageResource(HelperMethods.getImgFromJobType(17));
                                    viewHolder.imageView17_user.setVisibility(View.VISIBLE);
                                    break;
                                case 18:
                                    viewHolder.imageView18_user.setImageResource(HelperMethods.getImgFromJobType(18));
                                    viewHolder.imageView18_user.setVisibility(View.VISIBLE);
                                    break;
                                case 19:
                                    viewHolder.imageView19_user.setImageResource(HelperMethods.getImgFromJobType(19));
                                    viewHolder.imageView19_user.setVisibility(View.VISIBLE);
                                    break;
                                case 20:
                                    viewHolder.imageView20_user.setImageResource(HelperMethods.getImgFromJobType(20));
                                    viewHolder.imageView20_user.setVisibility(View.VISIBLE);
                                    break;
                                case 21:
                                    viewHolder.imageView21_user.setImageResource(HelperMethods.getImgFromJobType(21));
                                    viewHolder.imageView21_user.setVisibility(View.VISIBLE);
                                    break;
                                case 23:
                                    viewHolder.imageView23_user.setImageResource(HelperMethods.getImgFromJobType(23));
                                    viewHolder.imageView23_user.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }

                    break;//Self User
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the stored list's size on every call, so the list must not be null here.
        return notePullResponseLists.size();
    }

    /**
     * One holder class serves both row layouts. findViewById returns null for an ID the inflated
     * layout lacks, so onBindViewHolder touches the _receiver views only for type 0 and the _user
     * views only for type 1. cl_bg, edit_note, tv_edited and the attachment views are used for
     * both types, so both layouts must provide them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Bubble container whose background drawable distinguishes self, other-user, XA and Symb
         * notes.
         */
        ConstraintLayout cl_bg;
        LinearLayout ll_test;

        private CustomTextView tv_send_receiver, tv_time_receiver, tv_msg_receiver, tv_send_user, tv_time_user, tv_msg_user, tv_edited;
        private WebView wv_msg_user, wv_msg_receiver;
        private CircleImageView avatar_receiver, avatar_user;
        private ImageView edit_note;

        /**
         * Sixteen icon slots per side, one for each job type ID that the bind switch handles.
         */
        private ImageView imageView23_receiver, imageView21_receiver, imageView20_receiver, imageView19_receiver, imageView18_receiver,
                imageView17_receiver, imageView16_receiver, imageView15_receiver, imageView14_receiver, imageView13_receiver,
                imageView11_receiver, imageView5_receiver, imageView4_receiver, imageView3_receiver, imageView2_receiver, imageView1_receiver;

        private ImageView imageView23_user, imageView21_user, imageView20_user, imageView19_user, imageView18_user,
                imageView17_user, imageView16_user, imageView15_user, imageView14_user, imageView13_user,
                imageView11_user, imageView5_user, imageView4_user, imageView3_user, imageView2_user, imageView1_user;

        /**
         * ll_attachment_view is the whole attachment area that gets shown or hidden,
         * ll_attachments receives one inflated row per attachment, and iv_attachment is a single
         * icon for the whole area.
         */
        private LinearLayout ll_attachment_view;
        private ImageView iv_attachment;
        private LinearLayout ll_attachments;

        public ViewHolder(View view) {
            super(view);

            cl_bg = view.findViewById(R.id.cl_bg);

            tv_send_receiver = view.findViewById(R.id.tv_send_receiver);
            tv_time_receiver = view.findViewById(R.id.tv_time_receiver);
            tv_msg_receiver = view.findViewById(R.id.tv_msg_receiver);

            tv_send_user = view.findViewById(R.id.tv_send_user);
            tv_time_user = view.findViewById(R.id.tv_time_user);
            tv_msg_user = view.findViewById(R.id.tv_msg_user);

            tv_edited = view.findViewById(R.id.tv_edited);

            // Note bodies are shown in these WebViews as decoded HTML.
            wv_msg_user = view.findViewById(R.id.wv_msg_user);
            wv_msg_receiver = view.findViewById(R.id.wv_msg_receiver);

            avatar_receiver = view.findViewById(R.id.avatar_receiver);
            avatar_user = view.findViewById(R.id.avatar_user);

            edit_note = view.findViewById(R.id.edit_note);

            //Job IDs Receiver
            imageView23_receiver = view.findViewById(R.id.imageView23_receiver);
            imageView21_receiver = view.findViewById(R.id.imageView21_receiver);
            imageView20_receiver = view.findViewById(R.id.imageView20_receiver);
            imageView19_receiver = view.findViewById(R.id.imageView19_receiver);
            imageView18_receiver = view.findViewById(R.id.imageView18_receiver);
            imageView17_receiver = view.findViewById(R.id.imageView17_receiver);
            imageView16_receiver = view.findViewById(R.id.imageView16_receiver);
            imageView15_receiver = view.findViewById(R.id.imageView15_receiver);
            imageView14_receiver = view.findViewById(R.id.imageView14_receiver);
            imageView13_receiver = view.findViewById(R.id.imageView13_receiver);
            imageView11_receiver = view.findViewById(R.id.imageView11_receiver);
            imageView5_receiver = view.findViewById(R.id.imageView5_receiver);
            imageView4_receiver = view.findViewById(R.id.imageView4_receiver);
            imageView3_receiver = view.findViewById(R.id.imageView3_receiver);
            imageView2_receiver = view.findViewById(R.id.imageView2_receiver);
            imageView1_receiver = view.findViewById(R.id.imageView1_receiver);

            //Job IDs User
            imageView23_user = view.findViewById(R.id.imageView23_user);
            imageView21_user = view.findViewById(R.id.imageView21_user);
            imageView20_user = view.findViewById(R.id.imageView20_user);
            imageView19_user = view.findViewById(R.id.imageView19_user);
            imageView18_user = view.findViewById(R.id.imageView18_user);
            imageView17_user = view.findViewById(R.id.imageView17_user);
            imageView16_user = view.findViewById(R.id.imageView16_user);
            imageView15_user = view.findViewById(R.id.imageView15_user);
            imageView14_user = view.findViewById(R.id.imageView14_user);
            imageView13_user = view.findViewById(R.id.imageView13_user);
            imageView11_user = view.findViewById(R.id.imageView11_user);
            imageView5_user = view.findViewById(R.id.imageView5_user);
            imageView4_user = view.findViewById(R.id.imageView4_user);
            imageView3_user = view.findViewById(R.id.imageView3_user);
            imageView2_user = view.findViewById(R.id.imageView2_user);
            imageView1_user = view.findViewById(R.id.imageView1_user);

            // Attachment views are looked up here for both row types, since onBindViewHolder fills
            // them before it branches on the view type.
            ll_attachment_view = view.findViewById(R.id.ll_attachment_view);
            iv_attachment = view.findViewById(R.id.iv_attachment);
            ll_attachments = view.findViewById(R.id.ll_attachments);
            ll_test = view.findViewById(R.id.ll_test);
        }
    }

}
