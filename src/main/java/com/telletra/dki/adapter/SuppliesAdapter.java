/*
 * Displays supply records as rows and filters them by name. supplyLists holds the full set and
 * tempSupplyLists the rows on screen. Binding and getItemCount read only the displayed list. The
 * filter builds a new displayed list from the full one and refreshes the view.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.supplies.SupplyList;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class SuppliesAdapter extends RecyclerView.Adapter<SuppliesAdapter.ViewHolder> implements Filterable {
  private static final String TAG = "SuppliesAdapter";
  /**
   * Set on each bind to the row being drawn; it holds no state between binds.
   */
  SupplyList supplyList;
  private List<SupplyList> supplyLists = new ArrayList<>();
  private List<SupplyList> tempSupplyLists = new ArrayList<>();
  private Context mContext;

  /**
   * Only the context is stored; both lists keep their empty initial values, so this adapter shows
   * no rows.
   */
  public SuppliesAdapter(String tag, Context mContext, ItemClick onClick) {
    this.mContext = mContext;
  }

  /**
   * Both fields start as the caller's list itself, so the unfiltered view shows that same list
   * object.
   */
  public SuppliesAdapter(Context mContext, List<SupplyList> supplyLists) {
    this.mContext = mContext;
    this.supplyLists = supplyLists;
    this.tempSupplyLists = supplyLists;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_supplies, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    if (tempSupplyLists != null) {
      setValues(holder, position);
    }
  }

  /**
   * Each text field falls back to "N/A" when its value fails checkForValidString, except the
   * location, which is left blank.
   */
  private void setValues(ViewHolder holder, int position) {
    supplyList = tempSupplyLists.get(position);
    String quantity = String.valueOf(supplyList.getQuantity());
    String defaultUOM = HelperMethods.getUomValues(mContext, supplyList.getDefaultUOM());
    String createdDate = HelperMethods.strToDate(supplyList.getCreatedDate(), Constants.DATEFORMAT.DDMMYYT);
    String suCode = supplyList.getSuCode();
    String suName = supplyList.getSuName();
    String suLocationCode = supplyList.getSuLocationCode();
    String suDescription = supplyList.getSuDescription();
    int jobTypeID = supplyList.getJobTypeID();

    if (HelperMethods.checkForValidString(quantity)) {
      holder.tv_qty.setText("QTY : " + quantity);
    }else{
      holder.tv_qty.setText("QTY : N/A");
    }
    if (HelperMethods.checkForValidString(defaultUOM)) {
      holder.tv_uom.setText("UOM : " + defaultUOM);
    }else{
      holder.tv_uom.setText("UOM : N/A");
    }
    if (HelperMethods.checkForValidString(createdDate)) {
      holder.tv_date.setText(createdDate);
    } else holder.tv_date.setText("N/A");
    if (HelperMethods.checkForValidString(suCode)) {
      holder.tv_supplies_code.setText(suCode);
    } else holder.tv_supplies_code.setText("N/A");
    if (HelperMethods.checkForValidString(suName)) {
      holder.tv_supplies_name.setText(suName);
    } else holder.tv_supplies_name.setText("N/A");
    if (HelperMethods.checkForValidString(suLocationCode)) {
      holder.tv_supplies_location.setText(suLocationCode);
    } else holder.tv_supplies_location.setText("");
    if (HelperMethods.checkForValidString(suDescription)) {
      holder.tv_supplies_dec.setText(suDescription);
    } else holder.tv_supplies_dec.setText("N/A");
    // Without a valid job type the image view is cleared.
    if (HelperMethods.checkForValidInteger(jobTypeID)) {
      holder.iv_1.setImageResource(HelperMethods.getImgFromJobType(jobTypeID));
    } else holder.iv_1.setImageDrawable(null);
  }

  @Override
  public int getItemCount() {
    return tempSupplyLists.size();
  }

  @Override
  public Filter getFilter() {

    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        List<SupplyList> results = new ArrayList();
        // A null, empty or whitespace-only query restores the full list.
        if (charSequence == null || charSequence.toString().trim().length() == 0) {
          filterResults.values = supplyLists;
        } else {
          // The query is lowercased but not trimmed. Example: "bolt" matches "Hex Bolt", while "
          // bolt" matches only names containing a space before "bolt". Rows with a null name never
          // match.
          String filterString = charSequence.toString().toLowerCase();
          for (SupplyList supplyLists : supplyLists) {
            if (supplyLists.getSuName() != null && supplyLists.getSuName().toLowerCase().contains(filterString)) {
              results.add(supplyLists);
            }
          }
          filterResults.values = results;
        }
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Filter runs performFiltering on a background thread and publishResults on the main
        // thread, so the displayed list is swapped here before the view is redrawn.
        if (filterResults.values != null) {
          tempSupplyLists = (List<SupplyList>) filterResults.values;
          notifyDataSetChanged();
        }
      }
    };
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    CustomTextView
        tv_supplies_name,
        tv_supplies_location,
        tv_date,
        tv_supplies_code,
        tv_supplies_dec,
        tv_qty,
        tv_uom;
    ImageView iv_1;

    public ViewHolder(View itemView) {
      super(itemView);
      this.tv_supplies_name = itemView.findViewById(R.id.tv_supplies_name);
      this.tv_supplies_location = itemView.findViewById(R.id.tv_supplies_location);
      this.tv_date = itemView.findViewById(R.id.tv_date);
      this.tv_supplies_code = itemView.findViewById(R.id.tv_supplies_code);
      this.tv_supplies_dec = itemView.findViewById(R.id.tv_supplies_dec);
      this.tv_qty = itemView.findViewById(R.id.tv_qty);
      this.tv_uom = itemView.findViewById(R.id.tv_uom);
      this.iv_1 = itemView.findViewById(R.id.iv_1);
    }
  }

  /**
   * Callback with a row position; only the first constructor takes one as a parameter.
   */
  public interface ItemClick {
    void actionRequest(int position);
  }
}
