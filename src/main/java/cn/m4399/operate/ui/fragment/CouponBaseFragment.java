package cn.m4399.operate.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.recharge.model.Coupon;
import cn.m4399.recharge.model.CouponManager;
import cn.m4399.recharge.utils.common.ResourceUtils;

/**
 * The frame of a coupon screen: a back button, a refresh button whose icon turns while loading,
 * the coupon list and a tip that stands in its place when the list is empty or failed to load.
 */
public abstract class CouponBaseFragment extends Fragment {

    protected View refreshView;
    protected View refreshIcon;
    protected View backView;
    protected View tipView;
    protected TextView tipTextView;
    protected ListView couponListView;
    protected Animation refreshAnimation;

    protected List<Coupon> coupons = new ArrayList<>();
    protected CouponManager couponManager;
    protected boolean manualRefresh;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ResourceUtils.init(context);
    }

    protected void initViews(View view) {
        refreshView = view.findViewById(ResourceUtils.getId("coupon_refresh"));
        refreshIcon = view.findViewById(ResourceUtils.getId("coupon_refresh_icon"));
        backView = view.findViewById(ResourceUtils.getId("coupon_back"));
        tipView = view.findViewById(ResourceUtils.getId("coupon_tip"));
        tipTextView = view.findViewById(ResourceUtils.getId("coupon_tip_text"));
        couponListView = view.findViewById(ResourceUtils.getId("coupon_list"));

        refreshAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setDuration(800);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setInterpolator(new LinearInterpolator());
    }

    /** Shows the coupons, or the empty tip when there are none. */
    protected void showCouponList() {
        refreshAdapter();
        boolean empty = coupons.isEmpty();
        couponListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        tipView.setVisibility(empty ? View.VISIBLE : View.GONE);
        tipTextView.setText(ResourceUtils.getString("m4399_ope_coupon_empty"));
    }

    protected void showLoadFailed() {
        couponListView.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        tipTextView.setText(ResourceUtils.getString("m4399_ope_coupon_load_failed"));
    }

    /** The tip (empty or failed) loads the coupons again. */
    protected void onTipClick() {
        loadCoupons();
    }

    protected abstract void initData();

    protected abstract void bindClickListeners();

    protected abstract void bindItemClickListener();

    protected abstract void loadCoupons();

    protected abstract void refreshAdapter();

    protected abstract void back();
}
