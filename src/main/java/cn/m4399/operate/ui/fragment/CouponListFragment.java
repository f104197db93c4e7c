/*
 * Shows the player's coupon list and lets them claim a first, time-gated coupon. onCreateView
 * inflates the layout, lets the base class find its views, then initData registers the fragment as
 * an observer of the shared OperateContext observable, builds the adapter and either shows cached
 * coupons or fetches them. When the manager has a first coupon, it is placed at index 0 and each
 * update tick rewrites that row's date text with the remaining seconds. At zero, update shows the
 * claim mask and wires claimClickListener, which claims coupons[0] by serial. The coupons list,
 * maskLayout and couponAdapter are shared by these callbacks.
 */
package cn.m4399.operate.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.common.ApiResult;
import cn.m4399.common.ResultCallback;
import cn.m4399.operate.core.OperateContext;
import cn.m4399.operate.util.ToastUtils;
import cn.m4399.operate.ui.widget.CouponListAdapter;
import cn.m4399.operate.ui.widget.CouponListAdapter.CouponListAdapterListener;
import cn.m4399.recharge.model.Coupon;
import cn.m4399.recharge.model.CouponManager;
import cn.m4399.recharge.utils.common.Logger;
import cn.m4399.recharge.utils.common.ResourceUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class CouponListFragment extends CouponBaseFragment
        implements CouponListAdapterListener, Observer {

    /**
     * Set either by update when the countdown ends or by the adapter's onClick callback, and
     * hidden by claimClickListener after a claim result.
     */
    private RelativeLayout maskLayout;
    /**
     * Claims the coupon at index 0 of coupons, so it assumes the countdown coupon was placed first
     * by loadCoupons.
     */
    public View.OnClickListener claimClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Disabled until the result arrives so repeated taps cannot send duplicate claim
            // requests.
            v.setEnabled(false);
            couponManager.receiveCoupon(
                    coupons.get(0).getSerial(),
                    new ResultCallback() {
                        @Override
                        public void onResult(
                                final ApiResult result) {
                            v.setEnabled(true);

                            ToastUtils.show(
                                    getActivity(),
                                    result.getMessage());
                            // On success the row switches to a received coupon and the adapter is
                            // redrawn in type 0, the same type loadCoupons uses when there is no
                            // first coupon.
                            if (result.isSuccess()) {
                                maskLayout.setVisibility(
                                        View.GONE);
                                coupons.get(0)
                                        .setReceived(true);
                                couponAdapter.setType(0);
                                couponAdapter
                                        .notifyDataSetChanged();
                            } else if (result.getCode()
                                    == 10709) {
                                // 被领完了
                                maskLayout.setVisibility(
                                        View.GONE);
                                // 隐藏领取限制提示
                                couponListView.getChildAt(0)
                                        .findViewById(
                                                ResourceUtils
                                                        .getId(
                                                                "coupon_limit"))
                                        .setVisibility(
                                                View.GONE);
                                // getChildAt(0) is the first visible row, which matches coupons[0]
                                // only while the list is scrolled to the top.
                                TextView couponExpireDate = couponListView
                                        .getChildAt(0)
                                        .findViewById(
                                                ResourceUtils
                                                        .getId(
                                                                "coupon_expire_date"));
                                couponExpireDate
                                        .setText(ResourceUtils
                                                .getString(
                                                        "m4399_ope_draw_coupon_has_empty"));
                                couponExpireDate
                                        .setTextColor(getActivity()
                                                .getResources()
                                                .getColor(ResourceUtils
                                                        .getColorId(
                                                                "m4399_ope_coupon_cannot_use")));
                                // 再次点击时提示服务器返回的消息
                                v.setOnClickListener(
                                        new View.OnClickListener() {
                                            public void onClick(View v) {
                                                // The captured result is the code 10709 response, so
                                                // later taps repeat its message without sending
                                                // another claim request.
                                                ToastUtils.show(getActivity(), result.getMessage());
                                            }
                                        });
                            }
                        }
                    });
        }
    };
    /**
     * Created in initData; it gets type 1 when a first coupon exists and type 0 otherwise.
     */
    private CouponListAdapter couponAdapter;

    // 将剩余的秒数格式化为时间
    public static String formatCountdown(int seconds) {

        // Splits seconds into whole minutes and the remainder, zero-padding both below 10: 125
        // gives min 2 and sec 5, shown as "02" and "05"; 6000 gives "100" and "00".
        int min = seconds / 60, sec = seconds - min * 60;
        String minStr = min < 10 ? "0" + min : "" + min;
        String secStr = sec < 10 ? "0" + sec : "" + sec;
        return String.format(
                ResourceUtils.getString("m4399_ope_get_condition"),
                minStr,
                secStr);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(ResourceUtils.getLayoutId("m4399_ope_coupon_fragment"),
                container, false);
        // initViews must run first, since initData and bindClickListeners use the list and button
        // views it sets up.
        super.initViews(view);

        initData();

        bindClickListeners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Registered again by initData when the view is created again.
        OperateContext.getInstance().getObservable().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    protected void bindClickListeners() {
        /** 点击加载按钮重新加载 **/
        refreshView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Makes a successful load show the "updated" toast, which the automatic first load
                // does not show.
                manualRefresh = true;
                loadCoupons();
            }
        });

        /** 返回按钮 **/
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                back();
            }
        });

        tipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onTipClick();
            }
        });

        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onTipClick();
            }
        });

        // Item clicks are bound here so that one call sets up every listener.
        bindItemClickListener();
    }

    @Override
    protected void bindItemClickListener() {
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, final long id) {

                // The checks run in a fixed order and only the first match is reported; for
                // example, a normal coupon from another game shows only the normal message.
                Coupon selected = coupons.get(position);
                if (selected.isNormal()) {
                    ToastUtils.show(
                            getActivity(),
                            ResourceUtils.getString(
                                    "m4399_ope_coupon_normal"));
                    return;
                }
                if (!selected.getGameKey().equals(OperateContext.getInstance().getGameInfo().getGameKey())) {
                    ToastUtils.show(getActivity(),
                            ResourceUtils.getString(
                                    "m4399_ope_coupon_game_diff"));
                    return;
                }
                if (selected.isOverdue()) {
                    ToastUtils.show(
                            getActivity(),
                            ResourceUtils.getString(
                                    "m4399_ope_coupon_overdue"));
                    return;
                }
                // A locked coupon returns without a message. A coupon that passes every check also
                // gets no further action here.
                if (selected.isLocked()) {
                    return;
                }
            }
        });
    }

    @Override
    protected void loadCoupons() {
        // Keeps the animation's last frame until the callback clears it.
        refreshAnimation.setFillAfter(true);
        refreshIcon.startAnimation(refreshAnimation);

        couponManager.fetchCoupons(new ResultCallback() {
            @Override
            public void onResult(final ApiResult result) {

                // Cleared on both success and failure so the spinner always stops once a result
                // arrives.
                refreshIcon.clearAnimation();

                if (result.isSuccess()) {
                    // 检查倒计时优惠券
                    if (couponManager.getFirstCoupon() != null) {
                        // A fresh list holds the first coupon at index 0 followed by the manager's
                        // coupons, instead of inserting into the list returned by getCoupons().
                        // Index 0 is what update and claimClickListener read.
                        coupons = new ArrayList<>();
                        coupons.add(couponManager.getFirstCoupon());
                        coupons.addAll(couponManager.getCoupons());
                        couponAdapter.setType(1);
                        // Passing 0 runs update's time-up branch on the first visible row, showing
                        // the claim mask right away.
                        update(null, 0);
                    } else {
                        // With no countdown coupon, the manager's list is shown as it is.
                        coupons = couponManager.getCoupons();
                        couponAdapter.setType(0);
                    }

                    showCouponList();
                    if (manualRefresh) {
                        ToastUtils.show(
                                getActivity(),
                                ResourceUtils.getString(
                                        "m4399_ope_coupon_upd_suc"));
                    }
                } else {
                    ToastUtils.show(getActivity(), result.getMessage());
                    showLoadFailed();
                }
            }
        }, new CouponManager.CouponFilter() {
            // Returns true for every pair, so this filter rejects nothing.
            @Override
            public boolean accept(int min, int max) {
                return true;
            }
        });
    }

    @Override
    protected void refreshAdapter() {
        // Pushes the current coupons reference into the adapter, for example after loadCoupons has
        // replaced it.
        couponAdapter.setData(coupons);
    }

    @Override
    protected void back() {
        // Counts every fragment the support manager holds. When only this one is left, the
        // activity is finished, because popping would leave it empty.
        FragmentManager mgr = getActivity().getSupportFragmentManager();
        int fragmentCount = mgr.getFragments().size();
        if (fragmentCount == 1) {
            // 最后一个Fragment。关闭Activity
            getActivity().finish();
        } else {
            mgr.popBackStack();
        }
    }

    @Override
    protected void initData() {
        // java.util.Observable ignores an observer that is already registered, so calling this
        // again after the view is recreated does not add a duplicate.
        OperateContext.getInstance().getObservable().addObserver(this);
        // A manager kept from an earlier view is reused, so its cached coupons survive view
        // recreation.
        if (couponManager == null) {
            couponManager = new CouponManager();
        }
        couponAdapter = new CouponListAdapter(getActivity(), coupons);
        couponAdapter.setType(couponManager.getFirstCoupon() == null ? 0 : 1);

        couponListView.setAdapter(couponAdapter);
        couponAdapter.setListener(this);
        // Requires coupons to be non-null. A non-empty cached list is shown without a network
        // request.
        if (coupons.size() > 0) {
            showCouponList();
        } else {
            loadCoupons();
        }
    }

    @Override
    public void onClick(View v) {
        // Keeps the shown mask so the claim callback can hide it on success.
        maskLayout = (RelativeLayout) v;
        // Gives the claim button inside this mask the same handler that update installs when the
        // countdown ends.
        v.findViewById(ResourceUtils.getId("coupon_get_tv")).setOnClickListener(claimClickListener);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument must be an Integer count of remaining seconds: the shared observable sends
        // ticks, and loadCoupons passes 0.
        int time = (int) arg;
        Logger.info("count down remains\uff1a" + time);
        // The observer stays on the shared observable until onDestroyView; a fragment without an
        // activity ignores the tick.
        if (getActivity() == null) {
            // Returns before any view or resource access, which needs an attached activity.
            Logger.info("couponlistfragmen's activity has destroy");
            return;
        }
        if (couponAdapter != null) {
            // Row 0 is only touched while the first item is visible; otherwise the tick changes
            // nothing.
            ViewGroup child = couponListView.getFirstVisiblePosition() == 0
                    ? (ViewGroup) couponListView.getChildAt(0) : null;
            if (child != null) {
                TextView textView = child
                        .findViewById(
                                ResourceUtils
                                        .getId("coupon_expire_date"));
                if (time > 0) {
                    // For example, 75 seconds left is shown through formatCountdown as "01" and
                    // "15".
                    textView.setText(formatCountdown(time));
                } else {  // 已可领取
                    textView.setTextColor(getContext().getResources()
                            .getColor(
                                    ResourceUtils
                                            .getColorId(
                                                    "m4399_ope_perfect_nickname_text")));
                    // Once time reaches zero, the countdown text becomes coupons[0]'s expiry date.
                    // Every later tick repeats this branch.
                    textView.setText(String.format(ResourceUtils
                                    .getString("m4399_ope_coupon_valid_date"),
                            coupons.get(0).getExpireDate()));
                    // Stores the mask so a successful claim can hide it.
                    maskLayout = child
                            .findViewById(ResourceUtils
                                    .getId("coupon_get_mask"));
                    maskLayout.setVisibility(View.VISIBLE);
                    child
                            .findViewById(ResourceUtils
                                    .getId("coupon_get_tv"))
                            .setOnClickListener(claimClickListener);
                }
            }
        }
    }
}
