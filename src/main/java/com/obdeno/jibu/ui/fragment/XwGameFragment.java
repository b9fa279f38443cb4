/*
 * Shows a game screen with a horizontal tab strip and a vertical game list, both filled from one
 * server response, plus a scrolling record line and a popup that pages through promoted ads.
 * initViews binds both RecyclerViews to adapters that hold the fragment's own lists, reads the
 * device id and then starts two requests. loadGameData refills those lists in place and notifies
 * the adapters. loadPopup opens the popup only when the server flags it. In the popup, showAd
 * renders the entry at the shared adIndex, which the next button advances in a cycle and the start
 * buttons use to choose the ad to open.
 */
package com.obdeno.jibu.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseFragment;
import com.obdeno.jibu.bean.ShowNewCoinBean;
import com.obdeno.jibu.bean.xWGameListBean;
import com.obdeno.jibu.bean.xwDataBean;
import com.obdeno.jibu.welfare.GameListAdapter;
import com.obdeno.jibu.welfare.TypeTabAdapter;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.util.AdClickHandler;
import com.obdeno.jibu.util.DeviceIdProvider;
import com.obdeno.jibu.util.ImageLoader2;
import com.obdeno.jibu.util.ToastUtil;
import com.obdeno.jibu.util.CommonDialogs;
import com.obdeno.jibua.R;

import java.util.ArrayList;
import java.util.List;

public class XwGameFragment extends BaseFragment {
    ImageView imgUrl;
    TextView txtName, txtIssue, txtPay;
    private TypeTabAdapter typeAdapter;
    private RecyclerView rcyType, rcyList;
    private GameListAdapter gameAdapter;
    /**
     * The adapters keep references to these lists, so each response must clear and refill them
     * rather than replace them, or the screen would keep showing the old data.
     */
    private List<xWGameListBean.InfoBean> infoList = new ArrayList<>();
    private List<xWGameListBean.BannerBean> bannerList = new ArrayList<>();
    private ArrayList<String> recordList = new ArrayList<>();
    /**
     * Sent as the first argument of the popup request; nothing in this class changes it from 1.
     */
    private int pageNum = 1;
    private String deviceId;
    private TextView txtRecord;
    private View rootView;
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_x_wgame, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a waiting dialog and asks the server whether to show the popup. It opens the popup
     * only when the status is 200 and getShow() returns 1, does nothing for any other show value,
     * and toasts the server's message for a non-200 status.
     */
    private void loadPopup() {
        showDialog("请稍等...");
        ApiClient.request(App.getApiService().getShowNewCoin(pageNum, deviceId), new ResponseSubscriber<ShowNewCoinBean>(this, false, false) {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // The error path also closes the waiting dialog, so it does not stay on screen
                // after a failed request.
                XwGameFragment.this.dismissDialog();
            }

            @Override
            public void onNext(Response<ShowNewCoinBean> response) {
                super.onNext(response);
                XwGameFragment.this.dismissDialog();
                if (response.Status == 200) {
                    if (response.Result.getShow()==1){
                        showPopup(response.Result);

                    }
                } else {
                    ToastUtil.show(response.ErrorMsg);
                }
            }
        });
    }

    /**
     * Order matters here: both adapters must exist before the requests start because both
     * callbacks call notifyDataSetChanged on them, and deviceId must be read first because both
     * requests send it.
     */
    private void initViews() {
        txtRecord = rootView.findViewById(R.id.txtRecord);
        rcyType = rootView.findViewById(R.id.rcyType);
        rcyList = rootView.findViewById(R.id.rcyList);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcyType.setLayoutManager(linearLayoutManager);
        typeAdapter = new TypeTabAdapter(getActivity(), bannerList);
        rcyType.setNestedScrollingEnabled(false);
        rcyType.setAdapter(typeAdapter);
        typeAdapter.notifyDataSetChanged();

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        rcyList.setLayoutManager(linearLayoutManager1);
        gameAdapter = new GameListAdapter(getActivity(), infoList);
        rcyList.setNestedScrollingEnabled(false);
        rcyList.setAdapter(gameAdapter);
        gameAdapter.notifyDataSetChanged();

        deviceId = DeviceIdProvider.getDeviceId(App.instance);
        loadGameData();
        loadPopup();

    }

    private void loadGameData() {
        showDialog("请稍等...");
        // Besides the device id, the request sends the platform API level as a string, for example
        // "28".
        ApiClient.request(App.getApiService().getGamePageList(deviceId, android.os.Build.VERSION.SDK_INT + ""), new ResponseSubscriber<xWGameListBean>(this, false, false) {
            @Override
            public void onError(Throwable error) {
                XwGameFragment.this.dismissDialog();
                super.onError(error);
            }

            @Override
            public void onNext(Response<xWGameListBean> response) {
                super.onNext(response);
                XwGameFragment.this.dismissDialog();
                if (response.Status == 200) {
                    // Clearing first makes each successful response replace the previous data
                    // instead of appending to it.
                    if (infoList != null) {
                        infoList.clear();
                    }
                    infoList.addAll(response.Result.getInfo());
                    gameAdapter.notifyDataSetChanged();

                    if (bannerList != null) {
                        bannerList.clear();
                    }
                    bannerList.addAll(response.Result.getBanner());
                    typeAdapter.notifyDataSetChanged();

                    if (recordList != null) {
                        recordList.clear();
                    }
                    recordList.addAll(response.Result.getRecord());
                    // Joins the records into one line, with each entry followed by a run of
                    // spaces, so ["A","B"] gives "A", spaces, "B", spaces; an empty record list
                    // leaves the text empty.
                    String record = "";
                    if (recordList.size() > 0) {
                        for (int i = 0; i < recordList.size(); i++) {
                            record += recordList.get(i) + "         ";
                        }
                    }
                    txtRecord.setText(record);
                } else {
                    ToastUtil.show(response.ErrorMsg);
                }
            }
        });
    }

    /**
     * Position in the popup list of the ad now shown. As a field it keeps its value between
     * dialogs instead of restarting at 0 each time showPopup runs.
     */
    int adIndex = 0;

    /**
     * Builds a dialog that outside touches do not close and binds its ad views to the fields that
     * showAd writes. It copies the server list into a local list, so a null list becomes an empty
     * one.
     */
    private void showPopup(ShowNewCoinBean result) {
        dialog = new CommonDialogs.CustomDialog(getActivity(), R.style.DialogCommonStyle, Gravity.CENTER, true);
        dialog.setContentView(R.layout.dialog_xw_show);
        dialog.setCanceledOnTouchOutside(false);
        ImageView imgView = dialog.findViewById(R.id.imgView);
        // showAd writes to these fields, so they must be assigned before the first showAd call
        // below.
        imgUrl = dialog.findViewById(R.id.imgUrl);
        txtName = dialog.findViewById(R.id.txtName);
        txtIssue = dialog.findViewById(R.id.txtIssue);
        txtPay = dialog.findViewById(R.id.txtPay);
        TextView txtDesc = dialog.findViewById(R.id.txtDesc);
        ImageLoader2.display(result.getImgUrl(), imgView);
        List<xwDataBean> popupList = new ArrayList<>();
        if (result.getList()!=null){
            popupList.addAll(result.getList());
        }
        showAd(popupList, adIndex);
        txtDesc.setText(result.getDesc()+"");
        dialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.txtNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps at the end: with three ads, index 2 becomes 3, which equals the size, so
                // it resets to 0.
                adIndex++;
                if (adIndex==popupList.size()){
                    adIndex=0;
                }
                showAd(popupList, adIndex);
            }
        });
        dialog.findViewById(R.id.txtStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the current ad through AdClickHandler only when the list is non-empty and
                // its ad id is not empty; every branch closes the dialog.
                if (popupList.size() > 0) {
                    if (!TextUtils.isEmpty(popupList.get(adIndex).getAdid())) {
                        AdClickHandler.handleAdClick(popupList.get(adIndex).getAdid());
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Same behaviour as the start button, on a second tap target.
        dialog.findViewById(R.id.rlyTZ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupList.size() > 0) {
                    if (!TextUtils.isEmpty(popupList.get(adIndex).getAdid())) {
                        AdClickHandler.handleAdClick(popupList.get(adIndex).getAdid());
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Clears all three texts first, so a missing value leaves no text from the previous ad. With
     * an empty list nothing else is set and the issue line is hidden.
     */
    private void showAd(List<xwDataBean> popupList, int index) {
        txtName.setText("");
        txtIssue.setText("");
        txtPay.setText("");
        if (popupList.size() > 0) {

            txtName.setText(popupList.get(index).getAdname()+"");
            txtIssue.setText(popupList.get(index).getIssue()+"");
            // Hides the issue line when there is no issue text, so it takes no space.
            if (TextUtils.isEmpty(popupList.get(index).getIssue())) {
                txtIssue.setVisibility(View.GONE);
            } else {
                txtIssue.setVisibility(View.VISIBLE);
            }
            // The button text and the amount are joined directly, with no separator.
            txtPay.setText(popupList.get(index).getBtntext() + popupList.get(index).getShowmoney());
            ImageLoader2.display(popupList.get(index).getImgurl(), imgUrl);
        } else {
            txtIssue.setVisibility(View.GONE);
        }
    }
}
