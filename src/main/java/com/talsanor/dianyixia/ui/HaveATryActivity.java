/*
 * Opens a dialog with a slot-machine wheel that picks a random app tile and lets the user open it.
 * onCreate finishes other tracked activities, builds the dialog and then requests the tile list. A
 * 200 reply fills tileInfo, and message 0 sets a wheel adapter and spins the wheel. As the wheel
 * turns, changedListener records index and shows that tile's logo, name and description, and the
 * open button jumps to the tile at index. Cancelling the dialog or stopping the activity finishes
 * it.
 */
package com.talsanor.dianyixia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.entity.UserResp;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.FavoriteReq;
import com.talsanor.dianyixia.util.ActivitysManager;
import com.talsanor.dianyixia.util.CodeRespondUtils;
import com.talsanor.dianyixia.util.DialogUtils;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.PicSize;
import com.talsanor.dianyixia.util.SUIHandler;
import com.talsanor.dianyixia.util.SUtils;
import com.talsanor.dianyixia.view.RoundAngleImageView;
import com.talsanor.dianyixia.view.wheel.AbstractWheelAdapter;
import com.talsanor.dianyixia.view.wheel.OnWheelChangedListener;
import com.talsanor.dianyixia.view.wheel.OnWheelScrollListener;
import com.talsanor.dianyixia.view.wheel.WheelView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HaveATryActivity extends BaseActivity {

    private List<TileInfo> tileInfo;
    private SlotMachineAdapter adapter;
    private WheelView wheelView;
    private Context context;
    private Dialog dialog;

    private LinearLayout loadingLayout;

    private RoundAngleImageView ivIcon;
    private TextView tvName,tvDesc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_shortcut_group);
        MainActivity.finishType = 1;
        ActivitysManager.remove("HaveATryActivity");
        ActivitysManager.finishAllActivity();
        context = this;
        // The dialog must exist before requestTryInfo runs, because the request uses the
        // loadingLayout found inside the dialog.
        if (dialog == null){
            showAddTryDialog();
        }
        // Loaded before the request so changedListener has the animation by the time the wheel
        // starts turning.
        anim = AnimationUtils.loadAnimation(context, R.anim.slide_down_);
        requestTryInfo();
    }

    private void requestTryInfo(){
        loadingLayout.setVisibility(View.VISIBLE);
        FavoriteReq.requestTryInfo(new RequestCallback<UserResp>() {
            @Override
            public void onException(ILoveGameException iLoveGameException) {
                // Code 0 leaves the loading view visible, since mHandler hides it only for a
                // non-zero code.
                code = 0;
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void done(UserResp userResp) {
                // A null reply is reported as 500, which hides the loading view.
                code = userResp != null ? userResp.getCode() : 500;
                if (userResp != null && code== 200) {
                    tileInfo = userResp.getApp();
                    mHandler.sendEmptyMessage(0);
                }else{
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Static, so it is shared by every instance of this activity; the request callback writes it
     * and mHandler reads it.
     */
    private static int code=0;

    private SUIHandler mHandler = new SUIHandler() {
        public void handleMessage(Message msg) {
            if(code!=0){
                loadingLayout.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 0:
                    // index starts at 0, so with any tiles the check passes on the first load;
                    // each successful reply sets a new adapter and spins again.
                    if (tileInfo != null && tileInfo.size() > 0 && index<tileInfo.size()) {
                        adapter = new SlotMachineAdapter(context);
                        wheelView.setViewAdapter(adapter);
                        mixWheel();
                    }
                    break;
                case 1:
                    CodeRespondUtils.codeResponde(context, code);
                    break;
            }
        }

        ;
    };




    private void showAddTryDialog() {
        // Every view used later, including loadingLayout, comes from this dialog's layout rather
        // than the activity's.
        dialog = DialogUtils.createCustomDialog(R.layout.dialog_show_random_app,context);
        wheelView = (WheelView) dialog.findViewById(R.id.slot_randomapp);
        loadingLayout = (LinearLayout) dialog
                .findViewById(R.id.ll_loading_layout);
        wheelView.addChangingListener(changedListener);
        wheelView.addScrollingListener(scrolledListener);
        wheelView.setCyclic(true);
        wheelView.setEnabled(false);
        final Button ibOpen = (Button) dialog.findViewById(R.id.btn_open);
        ivIcon=(RoundAngleImageView) dialog.findViewById(R.id.logo_randomapp);
        tvName=(TextView) dialog.findViewById(R.id.tv_first);
        tvDesc=(TextView) dialog.findViewById(R.id.tv_second);
        ibOpen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no tiles loaded the click does nothing. Otherwise it opens the tile at
                // index, which changedListener last set and which defaults to 0, then finishes the
                // activity.
                if (tileInfo != null) {
                    dialog.cancel();
                    TileInfo info = tileInfo.get(index);
                    if (info != null){
                        JumpTo.getInstance().jumpToWebViewActivity(context, info.getId(),info.getName(), info.getOriginalLink(),info.getLogo());
                    }
                    finish();
                }
            }
        });

        // Any cancel, including the one from the open button or from onStop, ends the activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

    }

    Animation anim ;
    //添加转轮改变监听
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Values outside the list are ignored, so index and the shown details keep the last
            // valid tile.
            if (newValue < tileInfo.size()){
                index = newValue;
                TileInfo info = tileInfo.get(newValue);
                // The logo URL gets the PicSize.QINIU_150 suffix, as the wheel items do.
                Picasso.with(context).load(info.getLogo()+ PicSize.QINIU_150).into(ivIcon);
                ivIcon.setAnimation(anim);
                anim.start();
                if (tvName!=null){
                    tvName.setText(info.getName());
                }
                if (tvDesc!=null){
                    tvDesc.setText(info.getDescription());
                }
            }
        }
    };

    private boolean wheelScrolled = false;

    private void mixWheel() {
        // The cast of Math.random() * 50 gives 0 to 49, so the first scroll argument ranges from
        // -350 to -301, with 4000 as the second; for example, 0.5 gives 25 - 50 - 300 = -325.
        wheelView.scroll((int) (Math.random() * 50) - 50 - 300, 4000);
    }

    /**
     * Position of the tile last shown by changedListener; the open button reads it.
     */
    private int index;
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled = false;
        }
    };

    //转轮的适配器，显示转轮的view
    private class SlotMachineAdapter extends AbstractWheelAdapter {

        private Context context;
        private int IMAGE_WIDTH, IMAGE_HEIGHT;
        private ViewGroup.LayoutParams params;
        private ViewHolder viewHodler;

        /**
         * Items are square, with 100 dip converted to pixels on each side.
         */
        public SlotMachineAdapter(Context context) {
            this.context = context;
            IMAGE_WIDTH = SUtils.getDip(context, 100);
            IMAGE_HEIGHT = IMAGE_WIDTH;
            params = new ViewGroup.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT);
        }

        @Override
        public int getItemsCount() {
            // Zero while no tiles are loaded, so the wheel has nothing to show.
            return tileInfo != null ? tileInfo.size() : 0;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Recycled views carry their ViewHolder as a tag, so only new views are inflated and
            // searched.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_random_app, null);
                viewHodler = new ViewHolder();
                viewHodler.imgIconView = (RoundAngleImageView) convertView.findViewById(R.id.imgIcon);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHolder) convertView.getTag();
            }
            TileInfo tile = tileInfo.get(index);
            if (tile != null) {
                Picasso.with(context).load(tile.getLogo()+ PicSize.QINIU_150).into(viewHodler.imgIconView);
            }
            return convertView;
        }

        class ViewHolder {
            RoundAngleImageView imgIconView;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the activity stops for any reason other than finishing, the dialog is cancelled and
        // cleared; in every case the activity then finishes.
        if (!this.isFinishing()) {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
        }
        finish();
    }

}
