/*
 * Overlays content with a loading spinner or a failure message and image, and hides or reveals the
 * content views bound to it. Each public state change sets mStatus at once on the calling thread
 * and then hands its view changes to runCallBack, which runs them on the UI thread. startLoading
 * hides the bound views and stopLoading shows them again; the failure methods leave them as they
 * are. Children are found in onFinishInflate, so no state method may run before inflation ends.
 */
package com.obdeno.jibu.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdeno.jibua.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 描述: 接口显示加载的布局
 *
 */
public class LoadingLayout extends NestedScrollView {

    /**
     * Read when the button is tapped, not when showButton runs, so it can be set or replaced after
     * showButton.
     */
    private OnCoinBtClickListener coinBtClickListener;
    private Button btn;
    public static interface OnCoinBtClickListener{
        public void onCoinBtClick(View view);
    }
    private LinearLayout mProgressLayout;
    private LinearLayout ll_load;

    /**
     * Set before the matching view changes actually run on the UI thread; volatile so getStatus
     * called on another thread sees the latest value.
     */
    private volatile Status mStatus = Status.NOT_LOADED;
    private ProgressBar mProgressView;
    private TextView mFailedView;
    private TextView mReloadButton;
    private TextView mCustomButton;
    private ArrayList<View> mBindViewList = new ArrayList<>();

    public enum Status{
        NOT_LOADED,LOADING,FAILED
    }

    public LoadingLayout(Context context) {
        super(context);
    }


    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * For an Activity context, runOnUiThread runs the task at once when already on the UI thread
     * and queues it otherwise. Any other context falls back to this view's post queue.
     */
    private void runCallBack(Runnable runnable){
        Context context = getContext();
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(runnable);
        }else{
            post(runnable);
        }
    }

    /**
     * The view is hidden as soon as it is bound. It becomes visible only when stopLoading runs.
     */
    public void addBindView(View view){
        mBindViewList.add(view);
        view.setVisibility(GONE);
    }


    /**
     * Shows the failure state and wires the reload button to the given listener. A non-positive
     * drawable id returns before anything, leaving status and views as they were.
     */
    public void failLoading(int drawableId, String errormsg, final OnClickListener onClickListener){
        if(drawableId<=0) return;
        mStatus = Status.FAILED;
        runCallBack(new Runnable() {
            @Override
            public void run() {
                LoadingLayout.this.setBackgroundColor(getContext().getResources().getColor(R.color.bg_F4F4F4));
                LoadingLayout.this.setVisibility(VISIBLE);
                mProgressLayout.setVisibility(GONE);
                mFailedView.setVisibility(VISIBLE);
                mReloadButton.setVisibility(VISIBLE);
                mReloadButton.setOnClickListener(onClickListener);
                Drawable drawable = getResources().getDrawable(drawableId);
                // Compound drawables draw nothing without bounds, so the image is sized to its
                // minimum width and height before being placed above the text.
                drawable.setBounds(0, 0,
                        drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                mFailedView.setCompoundDrawables(null,drawable,null,null);
                mFailedView.setText(errormsg);
            }
        });
    }
    /**
     * Same failure display as failLoading, but it never touches the reload button's click
     * listener, so whatever listener was set earlier stays.
     */
    public void failedLoading(int drawableId, String errormsg){
        if(drawableId<=0) return;
        mStatus = Status.FAILED;
        runCallBack(new Runnable() {
            @Override
            public void run() {
                LoadingLayout.this.setBackgroundColor(getContext().getResources().getColor(R.color.bg_F4F4F4));
                LoadingLayout.this.setVisibility(VISIBLE);
                mProgressLayout.setVisibility(GONE);
                mFailedView.setVisibility(VISIBLE);
                mReloadButton.setVisibility(VISIBLE);
                Drawable drawable = getResources().getDrawable(drawableId);
                drawable.setBounds(0, 0,
                        drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                mFailedView.setCompoundDrawables(null,drawable,null,null);
                mFailedView.setText(errormsg);
            }
        });
    }



    /**
     * Produces the same status and view changes as failedLoading(int, String), including the early
     * return on a non-positive drawable id.
     */
    public void noDatafailLoading(int drawableId, String errormsg, Context context){
        if(drawableId<=0) return;
        mStatus = Status.FAILED;
        runCallBack(new Runnable() {
            @Override
            public void run() {
                LoadingLayout.this.setBackgroundColor(getContext().getResources().getColor(R.color.bg_F4F4F4));
                LoadingLayout.this.setVisibility(VISIBLE);
                mProgressLayout.setVisibility(GONE);
                mFailedView.setVisibility(VISIBLE);
                mReloadButton.setVisibility(VISIBLE);
                Drawable drawable = getResources().getDrawable(drawableId);
                drawable.setBounds(0, 0,
                        drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                mFailedView.setCompoundDrawables(null,drawable,null,null);
                mFailedView.setText(errormsg);

            }
        });
    }

    public void noDataLOading(int drawableId, String errormsg,Context context){
        noDatafailLoading(drawableId,errormsg,null);
    }

    public OnCoinBtClickListener getCoinBtClickListener() {
        return coinBtClickListener;
    }

    public void setCoinBtClickListener(OnCoinBtClickListener coinBtClickListener){
        this.coinBtClickListener = coinBtClickListener;
    }
    /**
     * Shows the custom button and forwards its taps to coinBtClickListener. When none is set, taps
     * are ignored.
     */
    public void showButton(){
        btn.setVisibility(VISIBLE);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(coinBtClickListener!=null)
                coinBtClickListener.onCoinBtClick(v);
            }
        });

    }

    /**
     * Codes 404 and 408 replace errormsg with a fixed network-problem message; any other code, for
     * example 500, shows errormsg as given. Both paths use the no_data_bg image.
     */
    public void failedLoading(String errormsg,int code){

        mStatus = Status.FAILED;
        if (code == 404 || code == 408) {
            failedLoading(R.mipmap.no_data_bg, "哦？网络开小差了？\n快去检查一下网络设置吧");
        } else
            failedLoading(R.mipmap.no_data_bg, errormsg);
    }

    public TextView getFailedView() {
        return mFailedView;
    }

    public TextView getReloadButton() {
        return mReloadButton;
    }

    /**
     * Judged from visibility rather than mStatus. Right after startLoading, getStatus already
     * reports LOADING while this can still return false until the posted task has run.
     */
    public boolean isLoading(){
        return getVisibility() == VISIBLE && mProgressLayout.getVisibility() == VISIBLE;
    }

    public TextView getCustomButton() {
        return mCustomButton;
    }

    public ProgressBar getProgressView() {
        return mProgressView;
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * Shows the spinner on a white background and hides the failure text, the reload button and
     * every bound view.
     */
    public void startLoading(){
        mStatus = Status.LOADING;
        runCallBack(new Runnable() {
            @Override
            public void run() {
                LoadingLayout.this.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                LoadingLayout.this.setVisibility(VISIBLE);
                mProgressLayout.setVisibility(VISIBLE);
                mFailedView.setVisibility(GONE);
                mReloadButton.setVisibility(GONE);
                Iterator<View> iterator = mBindViewList.iterator();
                while (iterator.hasNext()){
                    View view = iterator.next();
                    view.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Hides the whole overlay and reveals every bound view; the status returns to NOT_LOADED
     * rather than to a separate loaded value.
     */
    public void stopLoading(){
        mStatus = Status.NOT_LOADED;
        runCallBack(new Runnable() {
            @Override
            public void run() {
                LoadingLayout.this.setVisibility(GONE);
                mProgressLayout.setVisibility(GONE);
                mFailedView.setVisibility(GONE);
                mReloadButton.setVisibility(GONE);
                Iterator<View> iterator = mBindViewList.iterator();
                while (iterator.hasNext()){
                    View view = iterator.next();
                    view.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The show and hide methods dereference these children without null checks, so the layout
        // must contain all of these ids.
        mProgressLayout = (LinearLayout) findViewById(R.id.loading_l);
        ll_load = (LinearLayout) findViewById(R.id.ll_load);
        // swallow clicks so they don't reach views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mProgressView = (ProgressBar) findViewById(R.id.loading_progress);
        mFailedView = (TextView) findViewById(R.id.loading_failed);
        mReloadButton = (TextView)findViewById(R.id.loading_reload);
        mCustomButton = (TextView)findViewById(R.id.loading_custom);
        btn = (Button) findViewById(R.id.tv_btn);
    }
}
