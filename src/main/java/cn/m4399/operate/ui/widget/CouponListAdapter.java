/*
 * Binds each coupon to a row inflated from the coupon item layout, reusing convertView when the
 * list offers one. setType and setListener should be called before the list shows; setData swaps
 * the list and redraws. Row text comes from resource format strings filled with the coupon's name,
 * money, range and expiry date.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.m4399.recharge.model.Coupon;
import cn.m4399.recharge.utils.common.ResourceUtils;

/**
 * The coupon rows. With type 1 the first row is the countdown coupon: until it is received it
 * shows its claim mask, which is handed to the listener.
 */
public class CouponListAdapter extends BaseAdapter {

    /**
     * Called from getView while the row is being bound, not on a tap.
     */
    public interface CouponListAdapterListener {
        /** v is the first row's claim mask (coupon_get_mask). */
        void onClick(View v);
    }

    private final Context context;
    private List<Coupon> coupons;
    private int type;
    private CouponListAdapterListener listener;

    public CouponListAdapter(Context context, List<Coupon> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setListener(CouponListAdapterListener listener) {
        this.listener = listener;
    }

    public void setData(List<Coupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null; both the constructor and setData take it as given.
        return coupons.size();
    }

    @Override
    public Coupon getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row still shows the previous coupon, so every text, color and the mask
        // visibility are set again below.
        View row = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayoutId("m4399_ope_coupon_item"), parent, false);
        Coupon coupon = coupons.get(position);
        text(row, "coupon_name").setText(coupon.getName());
        text(row, "coupon_money").setText(String.format(
                ResourceUtils.getString("m4399_ope_coupon_money"), coupon.getMoney()));
        TextView limit = text(row, "coupon_limit");
        limit.setText(String.format(ResourceUtils.getString("m4399_ope_coupon_limit"),
                coupon.getMin(), coupon.getMax()));
        limit.setVisibility(View.VISIBLE);
        TextView expire = text(row, "coupon_expire_date");
        expire.setText(String.format(ResourceUtils.getString("m4399_ope_coupon_valid_date"),
                coupon.getExpireDate()));
        // A coupon is usable only when it is neither overdue nor locked; that picks the expiry
        // text color.
        boolean usable = !coupon.isOverdue() && !coupon.isLocked();
        expire.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(
                usable ? "m4399_ope_perfect_nickname_text" : "m4399_ope_coupon_cannot_use")));

        View mask = row.findViewById(ResourceUtils.getId("coupon_get_mask"));
        // For example, type 1 at position 0 with received false shows the mask; position 1,
        // another type, or a received coupon hides it.
        boolean claim = type == 1 && position == 0 && !coupon.isReceived();
        mask.setVisibility(claim ? View.VISIBLE : View.GONE);
        if (claim) {
            // This runs every time the first row is bound, so the listener may be called many
            // times; it must be set when type is 1.
            listener.onClick(mask);
        }
        return row;
    }

    private static TextView text(View row, String id) {
        return row.findViewById(ResourceUtils.getId(id));
    }
}
