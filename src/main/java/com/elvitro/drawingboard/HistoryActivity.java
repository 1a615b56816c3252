/*
 * Lists saved drawings in a three-column grid and offers open, share and delete actions for the
 * tapped one. onResume reloads the list through initData, which removes records whose image file
 * is gone before filling the adapter. A single HistoryDialog is created on the first tap and
 * reused. selectedPosition must be set before each showing, because the dialog's callback reads it
 * to find the item. Opening posts the record on EventBus and finishes the screen. Deleting asks
 * for confirmation and then reloads.
 */
package com.elvitro.drawingboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.common.view.CommonDialog;
import com.elvitro.drawingboard.adapter.HistoryAdapter;
import com.elvitro.drawingboard.bean.DataBean;
import com.elvitro.drawingboard.bean.DrawingBean;
import com.elvitro.drawingboard.weight.HistoryDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class HistoryActivity extends AppCompatActivity {

    @BindView(R.id.action_back)
    ImageView actionBack;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_hint)
    TextView tvHint;


    HistoryAdapter historyAdapter;
    HistoryDialog historyDialog;
    // 当前弹框对应的条目位置，弹框只创建一次，所以每次打开时更新
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyAdapter = new HistoryAdapter();
        rvList.setLayoutManager(new GridLayoutManager(this,3));
        rvList.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showHistoryDialog(position);
            }
        });
    }

    private void showHistoryDialog(final int position) {
        selectedPosition = position;
        if (historyDialog==null){
            historyDialog = new HistoryDialog(this, null, new HistoryDialog.OnClickListener() {
                @Override
                public void onClick(int item) {
                    // Reads selectedPosition rather than the position parameter: this listener is
                    // created once and would otherwise keep the first tapped position for every
                    // later item.
                    DrawingBean drawingBean = historyAdapter.getItem(selectedPosition);
                    File file = new File(drawingBean.getFilePath());

                    // Item 0 opens the drawing, 1 shares the image file, and 2 deletes the record
                    // after confirmation. Items 0 and 1 show a missing-picture toast when the file
                    // no longer exists.
                    switch (item) {
                        case 0:
                            Log.e("excelFileBean",file.exists()+"---"+drawingBean.getFilePath());
                            if (file.exists()){
                                // Hands the record to any EventBus subscriber for DrawingBean,
                                // then closes this screen.
                                EventBus.getDefault().post(drawingBean);
                                finish();
                            }else {
                                ToastUtil.showSystemToast(HistoryActivity.this,getResources().getString(R.string.picture_no_exist));
                            }
                            break;
                        case 1:
                            if (file.exists()){
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    uri = FileProvider.getUriForFile(HistoryActivity.this, BuildConfig.APPLICATION_ID + ".fileprovider", file);
                                } else {
                                    uri = Uri.fromFile(new File(drawingBean.getFilePath()));
                                }
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);//设置分享内容
                                shareIntent.setType("image/*");//设置分享内容的类型
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
                            }else {
                                ToastUtil.showSystemToast(HistoryActivity.this,getResources().getString(R.string.picture_no_exist));
                            }
                            break;
                        case 2:
                            new CommonDialog(HistoryActivity.this)
                                    .setDialogContentText(getResources().getString(R.string.delete_image_hint))
                                    .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            drawingBean.delete();
                                            // Reloads from storage so the grid drops the deleted
                                            // record.
                                            initData();
                                        }
                                    })
                                    .showDialog();
                            break;
                    }
                }
            });
        }
        historyDialog.showDialog();
    }

    /**
     * Loads saved drawings, deletes every record whose file no longer exists, and shows the rest
     * sorted by DrawingBean's own ordering, or shows the empty hint when none remain.
     */
    private void initData() {
        ArrayList<DrawingBean> drawingBeans = DataBean.queryDrawingBean(0);
        if (drawingBeans!=null&&drawingBeans.size()>0){
            boolean hasRemove = false;
            for (DrawingBean drawingBean : drawingBeans) {
                File file = new File(drawingBean.getFilePath());
                if (!file.exists()) {
                    drawingBean.delete();
                    hasRemove = true;
                }
            }
            // After any deletion, the query runs again instead of filtering this list in place, so
            // the adapter gets a list read back from storage.
            if (hasRemove) {
                initData();
            }else {
                Collections.sort(drawingBeans);
                tvHint.setVisibility(View.GONE);
                historyAdapter.setNewData(drawingBeans);
            }
        }else {
            // A null or empty result shows the hint and clears the grid with an empty list.
            tvHint.setVisibility(View.VISIBLE);
            historyAdapter.setNewData(new ArrayList<>());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the grid each time the screen returns to
        // the foreground. This includes the first start, since onResume always follows onCreate.
        initData();
    }
}
