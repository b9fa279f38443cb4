/*
 * Runs one screen of an idiom-guessing game: the player sees an image, taps character tiles from a
 * five-column grid into four answer slots, and the assembled text is checked locally and then
 * submitted to the server. Two requests start the screen: loadIdiomInfo fills the counters and
 * progress view, and loadNextIdiom supplies the image, the answer, the id and the tile texts. The
 * prompt and skip actions each play a rewarded video through AdLoader first, and only then call
 * the server. Slot state lives in pendingMode, answerFilled, the four slot views and their tile
 * indices, which fillAnswer, clearAnswers and the slot click handlers all read and write. EventBus
 * events close the loop: a dismissed reward dialog loads or resets the next idiom, and a coin
 * refresh reloads the counters.
 */
package com.obdeno.jibu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.ad.view.AdBannerLayout;
import com.obdeno.jibu.ad.view.RewardDialogs;
import com.obdeno.jibu.ad.loader.AdLoader;
import com.obdeno.jibu.bean.AnswerSubmitBean;
import com.obdeno.jibu.bean.GussTextBean;
import com.obdeno.jibu.bean.IdiomInfoBean;
import com.obdeno.jibu.bean.NextIdiomBean;
import com.obdeno.jibu.bean.event.CmdEvent;
import com.obdeno.jibu.bean.promptBean;
import com.obdeno.jibu.bean.skipBean;
import com.obdeno.jibu.customview.GussProgressView;
import com.obdeno.jibu.adsdk.AdCallback;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.util.CommonDialogs;
import com.obdeno.jibu.util.IntentUtil;
import com.obdeno.jibu.welfare.WordTileAdapter;
import com.obdeno.jibua.R;
import com.obdeno.jibu.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that owns every piece of game state; all network callbacks write straight into its
 * fields and views, so they expect initView to have run.
 */
public class GuessIdiomActivity extends BaseTitleActivity implements View.OnClickListener {

    private ImageView backImage;
    private SimpleDraweeView idiomImage;
    private TextView ruleView;
    private TextView frequencyView;
    private TextView goldView;
    private TextView answerOneView;
    private TextView answerTwoView;
    private TextView answerThreeView;
    private TextView answerFourView;
    private AdBannerLayout adBanner;
    private TextView promptView;
    private TextView skipView;
    private GussProgressView progressView;
    private RecyclerView tileRecycler;
    private Button box1Button;
    private Button box2Button;
    private Button box3Button;
    private WordTileAdapter tileAdapter;
    /**
     * Tiles currently shown by the adapter; a tile's position here is the index stored in the slot
     * index fields and passed to releaseTile.
     */
    private List<GussTextBean> tiles = new ArrayList<>();
    private List<GussTextBean> allTiles = new ArrayList<>();
    private GussTextBean currentTile;
    /**
     * Index of the next answer slot to fill, 0 to 3; the value 0 also makes fillAnswer clear all
     * four slots before it writes.
     */
    private int pendingMode;
    /**
     * Tile position that filled each slot, or -1 after clearAnswers; the slot click handlers use
     * it to show that tile again.
     */
    private int answerOneIndex;
    private int answerTwoIndex;
    private int answerThreeIndex;
    private int answerFourIndex;
    /**
     * Correct answer for the current idiom, taken from loadNextIdiom and compared in isCorrect.
     */
    private String answerText;
    private NextIdiomBean nextIdiom;
    private String idiomId;
    /**
     * The last flag of the loaded idiom; 0 means another idiom follows, any other value sends
     * dismiss events and skips down the reset path.
     */
    private int lastFlag;
    private List<String> itemTexts = new ArrayList<>();

    private void initView() {
        backImage = findViewById(R.id.imgBack);
        idiomImage = findViewById(R.id.imgView);
        ruleView = findViewById(R.id.txtRule);
        frequencyView = findViewById(R.id.txtFre);
        goldView = findViewById(R.id.txtGold);
        answerOneView = findViewById(R.id.txtAnswerO);
        answerTwoView = findViewById(R.id.txtAnswerTwo);
        answerThreeView = findViewById(R.id.txtAnswerTh);
        answerFourView = findViewById(R.id.txtAnswerF);
        adBanner = findViewById(R.id.express_container);
        promptView = findViewById(R.id.txtPrompt);
        skipView = findViewById(R.id.txtSkip);
        tileRecycler = findViewById(R.id.rcyView);
        box1Button = findViewById(R.id.iv_box1);
        box2Button = findViewById(R.id.iv_box2);
        box3Button = findViewById(R.id.iv_box3);
        RelativeLayout rlWheelProgress1 = findViewById(R.id.rl_wheel_progress1);
        RelativeLayout rlWheelProgress2 = findViewById(R.id.rl_wheel_progress2);
        RelativeLayout rlWheelProgress3 = findViewById(R.id.rl_wheel_progress3);
        ImageView ivWheelProgress1 = findViewById(R.id.iv_wheel_progress1);
        ImageView ivWheelProgress2 = findViewById(R.id.iv_wheel_progress2);
        ImageView ivWheelProgress3 = findViewById(R.id.iv_wheel_progress3);
        TextView tvAlreadyCount = findViewById(R.id.tv_already_count);
        TextView tvProgress1 = findViewById(R.id.tv_progress1);
        TextView tvProgress2 = findViewById(R.id.tv_progress2);
        TextView tvProgress3 = findViewById(R.id.tv_progress3);
        // Five columns, so tile i sits in row i / 5; for example tile 7 is in the second row,
        // third column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        tileRecycler.setLayoutManager(gridLayoutManager);
        tileRecycler.setNestedScrollingEnabled(false);
        tileAdapter = new WordTileAdapter(this, tiles);
        tileRecycler.setAdapter(tileAdapter);
        // A tile tap goes into the slot named by pendingMode unless a slot was cleared by hand, in
        // which case fillAnswer picks the first empty one.
        tileAdapter.setOnTileClickListener(pos -> {
        // remainingCount is -1 until loadIdiomInfo returns, so taps made before the counters load
        // are refused here too.
        if (remainingCount<=0){
            ToastUtil.show("今日答题次数已用完，明天继续吧");

        }else {
            // The tile is hidden before fillAnswer runs; the tap passes its real position, so
            // fillAnswer does not search by text.
            tiles.get(pos).setVisibile(false);
            tileAdapter.notifyDataSetChanged();
            fillAnswer(tiles.get(pos).getText(), pendingMode, pos);

        }
        });

        progressView=findViewById(R.id.guss_progress);
        // Each idiom starts with the prompt action visible and the skip action hidden.
        setHintVisibility(0);
        adBanner.loadAd(this, "GuessBanner", 336, 224, null);
        backImage.setOnClickListener(this);
        box1Button.setOnClickListener(this);
        box2Button.setOnClickListener(this);
        box3Button.setOnClickListener(this);
        ruleView.setOnClickListener(this);
        answerOneView.setOnClickListener(this);
        answerTwoView.setOnClickListener(this);
        answerThreeView.setOnClickListener(this);
        answerFourView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        promptView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Handles back, the rules dialog, the four answer slots, skip and prompt; the four slot
        // cases share one pattern, and so do skip and prompt.
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.txtRule:
                CommonDialogs.INSTANCE.showRulesDialog(this, "活动规则", getResources().getString(R.string.guess_rule,getResources().getString(R.string.app_name)));
                break;
            case R.id.txtAnswerO:
                // An empty slot has no tile to give back, so a tap on it does nothing.
                if (!TextUtils.isEmpty(answerOneView.getText().toString())) {
                    answerOneView.setText("");
                    tileAdapter.releaseTile(answerOneIndex);
                    tiles.get(answerOneIndex).setVisibile(true);
                  tileAdapter.notifyItemChanged(answerOneIndex);
                    // Switches fillAnswer into first-empty-slot mode, so the next tile goes into
                    // the gap that was just opened rather than into the slot at pendingMode.
                    answerFilled=1;
                }
                break;
            case R.id.txtAnswerTwo:
                if (!TextUtils.isEmpty(answerTwoView.getText().toString())) {
                    answerTwoView.setText("");
                    tileAdapter.releaseTile(answerTwoIndex);
                    tiles.get(answerTwoIndex).setVisibile(true);
                    tileAdapter.notifyItemChanged(answerTwoIndex);
                    answerFilled=1;
                }
                break;
            case R.id.txtAnswerTh:
                if (!TextUtils.isEmpty(answerThreeView.getText().toString())) {
                    answerThreeView.setText("");
                    tileAdapter.releaseTile(answerThreeIndex);
                    tiles.get(answerThreeIndex).setVisibile(true);
                   tileAdapter.notifyItemChanged(answerThreeIndex);
                    answerFilled=1;
                }
                break;
            case R.id.txtAnswerF:
                if (!TextUtils.isEmpty(answerFourView.getText().toString())) {
                    answerFourView.setText("");
                   tileAdapter.releaseTile(answerFourIndex);
                    tiles.get(answerFourIndex).setVisibile(true);
                    tileAdapter.notifyItemChanged(answerFourIndex);
                    answerFilled=1;
                }
                break;
            case R.id.txtSkip:
                // Skipping is allowed only with attempts left; remainingCount of -1 (not yet
                // loaded) also falls through to the used-up message.
                if (remainingCount>0){
                    pendingMode = 0;
                    // The server call happens only in onVideoComplete, so skipIdiom never runs
                    // unless the video finishes.
                    AdLoader.INSTANCE.requestAdInfo(GuessIdiomActivity.this, "GuessVideo", new AdCallback() {
                        @Override
                        public void onVideoComplete() {
                            // Resets slot mode and the slots before skipIdiom loads the next
                            // idiom.
                            answerFilled=0;
                            clearAnswers();
                            skipIdiom();

                        }
                    });
                } else {
                    ToastUtil.show("今日次数已用完，明天继续吧");
                }
                break;
            case R.id.txtPrompt:
                // Unlike skip, a count of -1 gets its own branch here and shows no message.
                if (remainingCount>0){
                    // The video has to finish before requestPrompt is sent.
                    AdLoader.INSTANCE.requestAdInfo(GuessIdiomActivity.this, "GuessVideo", new AdCallback() {
                        @Override
                        public void onVideoComplete() {
                            answerFilled=0;
                            clearAnswers();
                         requestPrompt();
                            // After a prompt, the prompt action is replaced by skip until
                            // loadNextIdiom sets it back.
                            setHintVisibility(1);
                        }
                    });
                } else if (remainingCount==-1){
                    // count not loaded yet: no message
                }else {
                    ToastUtil.show("今日次数已用完，明天继续吧");
                }
                break;
        }
    }


    /**
     * Attempts left today; -1 means loadIdiomInfo has not returned yet, and submitAnswer and
     * skipIdiom each lower it by one on success.
     */
    private int remainingCount = -1;
    private List<String> promptList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_idiom);
        // Registered before the requests start, so events posted during loading reach onEvent;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        transparentBgEnable();
        initView();
        // Both requests are sent at once and their replies may arrive in either order; each one
        // writes to separate fields and views.
        loadIdiomInfo();
        loadNextIdiom();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CmdEvent cmdEvent) {
        if (cmdEvent == CmdEvent.REWARD_DIALOG_DISMISS) {
            // With lastFlag 0 another idiom follows and is simply loaded; otherwise the server is
            // asked to restart, and requestSkipReset loads the next idiom once that succeeds.
            if (lastFlag==0){
                reloadIdiom();
            }else {
                requestSkipReset();
            }


        }else if (cmdEvent == CmdEvent.REFRESH_COIN) {
            loadIdiomInfo();

        }
    }

    /**
     * Shows every tile again after a wrong answer; the slots keep their text until the next tap,
     * because pendingMode is already 0 and fillAnswer clears them then.
     */
    private void showWrongAnswer() {
        ToastUtil.show("答错啦，再想想吧~");
        for (int i = 0; i < tiles.size(); i++){
            tiles.get(i).setVisibile(true);
          tileAdapter.notifyItemChanged(i);
        }
      tileAdapter.notifyDataSetChanged();
    }
/**
 * Coins from the most recent correct answer; skipIdiom shows it in its restart dialog, and it
 * stays 0 until an answer is accepted.
 */
private  int lastCoin;
    /**
     * Public entry used after dialogs and resets to fetch and show the next idiom.
     */
    public void reloadIdiom() {
    loadNextIdiom();
}
    /**
     * Asks the server for prompt characters for idiomId; on success showPrompts places them in the
     * slots.
     */
    public void requestPrompt() {
        ApiClient.request(App.getApiService().getIdiomPrompt(idiomId),
                new ResponseSubscriber<promptBean>(GuessIdiomActivity.this, false, true) {


                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the slots are emptied and all tiles shown again, because the
                        // video callback has already cleared the slots.
                        clearAnswers();
                        for (int i = 0; i < tiles.size(); i++){
                            tiles.get(i).setVisibile(true);
                         tileAdapter.notifyItemChanged(i);
                        }

                    }

                    @Override
                    public void onNext(Response<promptBean> response) {
                        super.onNext(response);
                        if (response.Status == 200) {
                          if (response.Result!=null){
                              promptBean data=response.Result;
                              // The list is replaced rather than appended, so only the latest
                              // prompt is placed.
                              if (promptList!=null){
                                  promptList.clear();
                              }

                              promptList.addAll(data.getPrompt());
                              ToastUtil.show("已成功获取提示");
                              // Runs only when Result is non-null; a 200 with no Result changes
                              // nothing.
                              showPrompts();
                          }
                        } else  {
                            clearAnswers();
                            for (int i = 0; i < tiles.size(); i++){
                                tiles.get(i).setVisibile(true);
                              tileAdapter.notifyItemChanged(i);
                            }

                            ToastUtil.show(response.ErrorMsg);

                        }
                    }
                });
    }

    /**
     * Asks the server to restart the sequence and, on success, loads the next idiom; a failure
     * only shows the error message.
     */
    public void requestSkipReset() {
        ApiClient.request(App.getApiService().restartIdiom(),
                new ResponseSubscriber<skipBean>(GuessIdiomActivity.this, false, true) {


                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(Response<skipBean> response) {
                        super.onNext(response);
                        if (response.Status == 200) {
                           // Loading waits for the restart to succeed, so the idiom served
                           // afterwards comes from the restarted sequence.
                           reloadIdiom();

                        } else  {


                            ToastUtil.show(response.ErrorMsg);

                        }
                    }
                });
    }

    /**
     * Sent only after isCorrect has passed; the server reply decides the coins and whether the
     * sequence has ended.
     */
    public void submitAnswer(String answer) {
        ApiClient.request(App.getApiService().submitIdiomAnswer(idiomId,  answer),
                new ResponseSubscriber<AnswerSubmitBean>(GuessIdiomActivity.this, false, true) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        for (int i = 0; i < tiles.size(); i++){
                            tiles.get(i).setVisibile(true);
                          tileAdapter.notifyItemChanged(i);
                        }

                    }

                    @Override
                    public void onNext(Response<AnswerSubmitBean> response) {
                        super.onNext(response);
                        if (response.Status == 200) {
                            // Updated locally instead of calling loadIdiomInfo again; for example
                            // 5 attempts left becomes 4.
                            remainingCount=remainingCount-1;
                            frequencyView.setText(""+remainingCount);
                            totalCoin = totalCoin+ response.Result.getCoin();
                            // This activity also receives REFRESH_COIN, so onEvent calls
                            // loadIdiomInfo and the counters set here are then overwritten with
                            // the server's values.
                            EventBus.getDefault().post(CmdEvent.REFRESH_COIN);
                            rightCount=rightCount+1;
                            goldView.setText(""+totalCoin);
                            progressView.setData(extraList,rightCount);
                            lastCoin=response.Result.getCoin();
                            clearAnswers();
                            String buttonText;
                            // A last value of 0 offers to continue; any other value asks for a
                            // restart right away and labels the dialog button to restart.
                            if (response.Result.getLast()==0){
                                buttonText="继续答题";
                            }else {
                                requestSkipReset();
                                buttonText="重新开始";

                            }
                            // The dialog shows the coins just earned; when a REWARD_DIALOG_DISMISS
                            // event arrives, onEvent uses lastFlag to either load the next idiom
                            // or reset.
                            RewardDialogs.INSTANCE.showConfirmDialog(GuessIdiomActivity.this,lastCoin,buttonText,true, "GuessBanner", "GuessVideo", 27);
                        } else  {
                           ToastUtil.show(response.ErrorMsg);
                        }
                    }
                });
    }

    private int rightCount;
private int totalCoin;

private List<IdiomInfoBean.ExtraBean> extraList=new ArrayList<>();

/**
 * Fetches today's coins, attempts left, the count of correct answers and the extra milestones,
 * then redraws the counters and the progress view.
 */
public void loadIdiomInfo(){
    ApiClient.request(App.getApiService().getIdiomIndex(),
            new ResponseSubscriber<IdiomInfoBean>(this, false, true) {


                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);

                }

                @Override
                public void onNext(Response<IdiomInfoBean> response) {
                    super.onNext(response);
                    if (response.Status == 200) {
                        if ( response.Result!=null){
                            IdiomInfoBean data=response.Result;
                       // These values replace the local ones, including those submitAnswer
                       // changed.
                       totalCoin=data.getToday_coin();
                            remainingCount=response.Result.getLast_count();
                            rightCount=response.Result.getRight_count();
                                frequencyView.setText(""+remainingCount);
                            goldView.setText(""+totalCoin);
                            if (extraList!=null){
                                extraList.clear();
                            }

                            // extraList is cleared and refilled so that the progress view only
                            // gets the latest milestones.
                            extraList.addAll(response.Result.getExtra());
                            progressView.setData(extraList,rightCount);
                        }
                } else  {

                        ToastUtil.show(response.ErrorMsg);

                    }
                }
            });
}
    /**
     * Fetches the next idiom and resets the screen for it: image, answer, id, last flag, hint
     * buttons and tiles.
     */
    public void loadNextIdiom(){
        ApiClient.request(App.getApiService().getNextIdiom(),
                new ResponseSubscriber<NextIdiomBean>(this, false, true) {


                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(Response<NextIdiomBean> response) {
                        super.onNext(response);
                        if (response.Status == 200) {
                            if ( response.Result!=null){
                                nextIdiom=response.Result;
                                answerText=response.Result.getAnswer();
                                // The image is loaded from the returned URL by the
                                // SimpleDraweeView.
                                idiomImage.setImageURI(response.Result.getImg_url());
                                idiomId=response.Result.getId();
                                // Stored for onEvent and skipIdiom, which use it to choose between
                                // loading the next idiom and resetting.
                                lastFlag=nextIdiom.getLast();
                                // Brings back the prompt action that a previous prompt replaced
                                // with skip.
                                setHintVisibility(0);

                                if (itemTexts!=null){
                                    itemTexts.clear();
                                }
                                // When the reply has no items, itemTexts is left empty but
                                // refreshTiles is not called, so the previous tiles stay on
                                // screen.
                                if (response.Result.getItems()!=null){
                                    itemTexts.addAll(response.Result.getItems());
                                    refreshTiles();
                                }

                            }
                        } else  {

                            ToastUtil.show(response.ErrorMsg);

                        }
                    }
                });
    }

    /**
     * Tells the server to skip idiomId; the local attempt count drops only when another idiom
     * follows.
     */
    public void skipIdiom() {

        ApiClient.request(App.getApiService().skipIdiom(idiomId),
                new ResponseSubscriber<skipBean>(GuessIdiomActivity.this, false, true) {

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(Response<skipBean> response) {
                        super.onNext(response);
                        if (response.Status == 200) {
                            // When the skipped idiom is the last one, a restart dialog is shown
                            // instead of loading; its dismissal then reaches onEvent's reset path.
                            if (lastFlag==1){
                                RewardDialogs.INSTANCE.showConfirmDialog(GuessIdiomActivity.this,lastCoin,"重新开始",true, "GuessBanner", "GuessVideo", 27);

                            }else {
                                ToastUtil.show("已成功跳过题目，请继续答题");
                                // A skip uses one attempt, the same as a correct answer.
                                remainingCount=remainingCount-1;
                                frequencyView.setText(""+remainingCount);
                                reloadIdiom();
                            }

                        } else   {
                            ToastUtil.show(response.ErrorMsg);
                        }
                    }
                });
    }

    /**
     * Called by fillAnswer once four slots are filled; pendingMode goes back to 0 so that the next
     * tap starts a new answer.
     */
    public void checkAnswer(String answer) {
        pendingMode = 0;
        if (isCorrect(answer)) {
            submitAnswer(answer);
        } else {
            showWrongAnswer();
        }
    }

    /**
     * Clears the slots, shows every tile again, then places each prompt character into slots 0, 1
     * and so on, looking its tile up by text.
     */
    private void showPrompts() {
        clearAnswers();
        for (int i = 0; i < tiles.size(); i++){
            tiles.get(i).setVisibile(true);
            tileAdapter.notifyItemChanged(i);
        }
        if (promptList!=null){
            for (int i = 0; i<promptList.size(); i++){
                // The position -1 makes fillAnswer take the first visible tile with the same text
                // and hide it; if four prompts arrive, the fourth call fills the last slot and
                // triggers checkAnswer.
                fillAnswer(promptList.get(i),i,-1);
            }
            // Set after the loop, so the next tile the player taps goes into the first slot that
            // is still empty, after the prompted ones.
            answerFilled=1;
        }

    }

    /**
     * Rebuilds the adapter's list from itemTexts, with every tile visible, and empties the slots.
     */
    private void refreshTiles() {
        clearAnswers();
        if (tiles!=null){
            tiles.clear();
        }
      if (itemTexts!=null){
          for (int i = 0; i < itemTexts.size(); i++){
              currentTile = new GussTextBean();
              currentTile.setText(itemTexts.get(i));
              currentTile.setVisibile(true);
              tiles.add(currentTile);
              // allTiles is never cleared here, so it keeps growing by one entry per tile across
              // idioms.
              allTiles.add(currentTile);
          }
      }
        tileAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the four slots and marks each slot index -1; pendingMode and answerFilled are left
     * unchanged.
     */
    private void clearAnswers() {
        answerOneView.setText("");
        answerTwoView.setText("");
        answerThreeView.setText("");
        answerFourView.setText("");
        answerOneIndex = -1;
        answerTwoIndex = -1;
        answerThreeIndex = -1;
        answerFourIndex = -1;
    }

    public static void start(Context activity) {
        IntentUtil.startActivity(activity, GuessIdiomActivity.class, false, null);
    }

    /**
     * A suffix match: the assembled text counts as correct when it ends with answerText, which is
     * plain equality when both have four characters.
     */
    Boolean isCorrect(String s) {
        if (s.endsWith(answerText)) {
            return true;
        } else {
            return false;
        }
    }
/**
 * 0 fills the slot given by mode; 1, set after a slot is cleared by hand or after prompts, fills
 * the first empty slot; it goes back to 0 once four slots are filled.
 */
private   int answerFilled=0;
    // mode is the answer slot to fill; position is the tile index, or -1 to look the tile up by its text
    private void fillAnswer(String letter, int mode, int position) {
        // pendingMode 0 means a new answer is starting, so text left over from a wrong guess is
        // removed first.
        if (pendingMode == 0) {
            clearAnswers();
        }
        int findIndex = -1;
        if (!TextUtils.isEmpty(letter)) {
            // Prompt characters arrive without a tile position, so the first visible tile with
            // equal text is hidden and its index kept; if none matches, findIndex stays -1.
            if (position == -1) {
                for (int i = 0; i < tiles.size(); i++) {
                    if (tiles.get(i).isVisibile() && tiles.get(i).getText().equals(letter)) {
                        tiles.get(i).setVisibile(false);
                        tileAdapter.notifyDataSetChanged();
                        findIndex = i;
                        break;
                    }
                }
            }
        }
        // In mode 0 the slot named by mode is written, using the tap position or the looked-up
        // index.
        if (answerFilled ==0){
            switch (mode) {
                case 0:
                    answerOneView.setText(letter);
                    if (position == -1) {
                        answerOneIndex = findIndex;
                    }else {
                        answerOneIndex = position;
                    }
                    break;
                case 1:
                    answerTwoView.setText(letter);
                    if (position == -1) {
                        answerTwoIndex = findIndex;
                    }else {
                        answerTwoIndex = position;
                    }

                    break;
                case 2:
                    answerThreeView.setText(letter);
                    if (position == -1) {
                        answerThreeIndex = findIndex;
                    }else {
                        answerThreeIndex = position;
                    }
                    break;
                case 3:
                    answerFourView.setText(letter);
                    if (position == -1) {
                        answerFourIndex = findIndex;
                    }else {
                        answerFourIndex = position;
                    }
                    break;
            }

        }else {
            // a slot was cleared by hand: fill the first empty one
            if (TextUtils.isEmpty(answerOneView.getText().toString())) {
                answerOneView.setText(letter);
                answerOneIndex = position;
            }else if (TextUtils.isEmpty(answerTwoView.getText().toString())) {
                answerTwoView.setText(letter);
                answerTwoIndex = position;
            }else if (TextUtils.isEmpty(answerThreeView.getText().toString())) {
                answerThreeView.setText(letter);
                answerThreeIndex = position;
            }else if (TextUtils.isEmpty(answerFourView.getText().toString())) {
                answerFourView.setText(letter);
                answerFourIndex = position;
            }
        }







        // The four slot texts are joined; with one character per tile the length equals the number
        // of filled slots.
        String answer = answerOneView.getText().toString()+answerTwoView.getText().toString()+answerThreeView.getText().toString()+answerFourView.getText().toString();
        // Below four characters the next slot becomes pending; for example after slot 2 is filled
        // the length is 3, so pendingMode becomes 3.
        if (answer.length() < 4) {
            mode++;
            pendingMode = mode;
        } else {
            mode = 0;
            pendingMode = mode;
            // With all slots filled, pendingMode and answerFilled are reset before the check, so
            // whether the answer is right or wrong, the next tap starts a new answer.
            answerFilled=0;
            checkAnswer(answer);
        }
    }

    /**
     * Mode 0 shows prompt and hides skip, mode 1 does the reverse, and any other value changes
     * nothing.
     */
    private void setHintVisibility(int mode) {
        if (mode == 0) {
            promptView.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.GONE);
        } else if (mode == 1) {
            promptView.setVisibility(View.GONE);
            skipView.setVisibility(View.VISIBLE);
        }
    }

}
