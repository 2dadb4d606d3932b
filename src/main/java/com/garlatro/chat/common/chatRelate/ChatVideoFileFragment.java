/*
 * Shows the device's local video files so the user can pick some to send in a chat. When its view
 * is created, it binds itself to the action dispatcher and dispatches a load action. The state
 * class answers through showVideoFiles, possibly more than once (a cached list, then a fresh
 * scan), and each answer replaces the adapter's list or shows the empty view. Tapping a row's
 * check area toggles the file's status, and selecting first checks that the file exists, reads its
 * dimensions and checks the parent's send limit. The row is then refreshed and the body posted on
 * RxBus, and tapping the row itself opens a player.
 */
package com.garlatro.chat.common.chatRelate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.adapter.BaseRecyclerAdapter;
import com.garlatro.base.ui.adapter.BaseViewHolder;
import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.service.body.CommonBody;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageScaleType;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.DateUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatVideoFileFragment extends BaseTitleFragment implements Promise {

    private RecyclerView mRecyclerView;

    private VideoFileAdapter mAdapter;

    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    public View onCreateContentView() {
        // The base header is hidden.
        setHeaderVisibility(View.GONE);

        View view = View.inflate(getActivity(), R.layout.chat_video_file_view, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rcy_video_file);
        progressBar = view.findViewById(R.id.file_progress);
        emptyView = view.findViewById(R.id.file_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The fragment is bound to the action and state classes before the load is dispatched;
        // unBind in onDestroyView undoes the binding.
        ActionDispatcher.getInstance().bind(ChatVideoFileFragmentAction.class, ChatVideoFileFragmentState.class, this);
        ActionDispatcher.getInstance().dispatch(ChatVideoFileFragmentAction.getLoadDataAction(getActivity()));

        initSkin();
        return view;
    }

    private void initSkin() {
        // Theming is best-effort: any exception is logged, and the remaining tint steps are
        // skipped.
        try {
            Drawable emptyIcon = getResources().getDrawable(R.drawable.file_icon);
            Drawable tintedIcon = ThemeConfigUtil.getDrawableWithColor(emptyIcon, "emptyColor");
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, tintedIcon, null, null);
            IMSkinUtils.setTextColor(emptyView, "text_subtitle_color");
        } catch (Exception e) {
            LogUtils.w("ChatDocFileFragment", "initCustomization is failed");
        }
    }

    /**
     * Asks the enclosing ChatChooseFileFragment; under any other parent there is no limit, and
     * this returns false.
     */
    public boolean isOverSendLimit() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ChatChooseFileFragment) {
            return ((ChatChooseFileFragment) parentFragment).isOverSendLimit();
        }
        return false;
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        return builder;
    }

    @Override
    public void reject(String action, int code, String msg) {

    }

    @Override
    public void resolve(String action, LightBundle payload) {

    }

    /**
     * 查询到的video 文件列表
     */
    @ActionResolve(ChatVideoFileFragmentAction.SHOW_VIDEO_FILES)
    public void showVideoFiles(LightBundle bundle) {
        // The state stores the list under Keys.RESULT in the same payload it received with the
        // load action.
        List<CommonBody.FileBody> videoFileList = (List<CommonBody.FileBody>) bundle.getValue(ChatVideoFileFragmentAction.Keys.RESULT);
        // A missing or empty list hides the spinner and shows the empty view. It empties an
        // existing adapter instead of dropping it, so a later non-empty result refills the same
        // adapter.
        if (videoFileList == null || videoFileList.size() == 0) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (mAdapter != null) {
                mAdapter.replaceList(new ArrayList<CommonBody.FileBody>());
            }
            return;
        }else {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        // The adapter is created on the first non-empty result and reused afterwards;
        // onDestroyView nulls it, so a recreated view builds a new one.
        if (mAdapter == null) {
            mAdapter = new VideoFileAdapter(getActivity(), videoFileList);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.replaceList(videoFileList);
        }
    }

    /**
     * Called only from row clicks, so by then the adapter exists.
     */
    public void refreshItem(CommonBody.FileBody fileBean, int index) {
        mAdapter.replaceItem(fileBean, index);
    }

    @Override
    public void onDestroyView() {
        ActionDispatcher.getInstance().unBind(ChatVideoFileFragmentAction.class, this);
        mRecyclerView = null;
        mAdapter = null;
        super.onDestroyView();
    }

    public void chooseVideo(CommonBody.FileBody fileBody, int itemPosition) {
        if (fileBody != null) {
            // Only a file with the unselected status gets selected; any other status counts as
            // selected and is cleared.
            boolean isNeekSend = fileBody.getStatus() == ChatChooseFileFragment.FILE_UNSELECTED;
            if (isNeekSend) {
                String path = fileBody.getLocalPath();
                // A missing path, or a file that no longer exists, stops here with an error toast
                // and no status change.
                if (TextUtils.isEmpty(path) || new File(path).exists() == false) {
                    ToastUtil.showErrorToast(getResources().getString(R.string.chat_file_not_exit));
                    return;
                }
                // Dimensions are written to the body before the limit check, so a choice refused
                // for the limit still keeps them.
                setVideoInfo(fileBody);
                //判断是否超过发送文件解数量
                if (isOverSendLimit()) {
                    ToastUtil.showTextViewPrompt(getString(R.string.chat_file_over_count));
                    return;
                }
                // A refused choice has already returned, so only real status changes reach the row
                // refresh and the RxBus post.
                fileBody.setStatus(ChatChooseFileFragment.FILE_SELECTED);
            } else {
                fileBody.setStatus(ChatChooseFileFragment.FILE_UNSELECTED);
            }

            refreshItem(fileBody, itemPosition);
            //通知完成消息
            RxBus.getInstance().send(fileBody);
        }
    }

    private void setVideoInfo(CommonBody.FileBody fileBody) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(fileBody.getLocalPath());
            // A key the retriever has no value for reads as 0, and setDataSource throws on a
            // path it cannot open, so the file must exist before this is called.
            int height = parseMetadataInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int width = parseMetadataInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int orientation = parseMetadataInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A rotation of 90 or 270 swaps the stored sides: width 1920, height 1080 and rotation
            // 90 are stored as width 1080, height 1920.
            if (orientation == 90 || orientation == 270) {
                fileBody.setVideoPicWidth(height);
                fileBody.setVideoPicHeight(width);
            } else {
                fileBody.setVideoPicWidth(width);
                fileBody.setVideoPicHeight(height);
            }
        } finally {
            // Release runs in finally, so the retriever is freed even when reading throws. An
            // exception from reading still propagates to chooseVideo, and a failed release is only
            // logged.
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtils.w("ChatVideoFileFragment", "retriever release failed");
            }
        }
    }

    private static int parseMetadataInt(String value) {
        // Null or empty metadata reads as 0; any other text goes to Integer.parseInt as is.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }


    /**
     * Binds each FileBody to the document-file row layout and loads a thumbnail from the local
     * path, with the video icon shown while loading, for an empty URI and on failure.
     */
    private class VideoFileAdapter extends BaseRecyclerAdapter<CommonBody.FileBody> {

        // 普通Android原生ImageLoader的配置
        private ToonDisplayImageConfig VIDEO_OPTIONS = new ToonDisplayImageConfig.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.chat_video_icon)
                .showImageForEmptyUri(R.drawable.chat_video_icon)
                .showImageOnFail(R.drawable.chat_video_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .extraForDownloader(SharedPreferencesUtilCommon.getInstance().getObject("scloudToken", Object.class))
                .imageScaleType(ToonImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build();

        public VideoFileAdapter(Context context, List<CommonBody.FileBody> listDatas) {
            super(context, listDatas);
        }

        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.chat_doc_file_child_item;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            LinearLayout messageLayout = holder.get(R.id.ll_chat_doc);
            CheckBox choose = holder.get(R.id.cb_doc_file_choice);
            ImageView docPic = holder.get(R.id.iv_doc_icon);
            TextView docName = holder.get(R.id.tv_doc_title);
            TextView docSize = holder.get(R.id.tv_doc_size);
            TextView docDate = holder.get(R.id.tv_doc_create_time);
            View customizationDivider = holder.get(R.id.choose_file_group_short_diver);

            //初始自定制
            IMSkinUtils.setTextColor(docName, "text_main_color");
            IMSkinUtils.setTextColor(docSize, "text_subtitle_color");
            IMSkinUtils.setTextColor(docDate, "text_subtitle_color");
            IMSkinUtils.setViewBgColor(customizationDivider, "separator_color");
            initCheckboxSkin(choose);

            // The divider under the last row is hidden.
            if (position == getItemCount() - 1) {
                customizationDivider.setVisibility(View.GONE);
            } else customizationDivider.setVisibility(View.VISIBLE);

            final CommonBody.FileBody bean = getItem(position);
            if (bean == null) {
                return;
            }
            // Any status other than unselected shows as checked.
            choose.setChecked(bean.getStatus() != ChatChooseFileFragment.FILE_UNSELECTED);
            String fileUri = "file://" + bean.getLocalPath();
            //设置空的图片
            docPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            MessageModel.getInstance().showAvatar(fileUri, docPic, VIDEO_OPTIONS);

            String name = TextUtils.isEmpty(bean.getDesc()) ? "" : bean.getDesc();
            docName.setText(name);

            // The create time is multiplied by 1000 and passed as text: 1500000000 becomes
            // "1500000000000".
            String time = DateUtils.getChatTime("" + bean.getCreateTime() * 1000L);
            docDate.setText(TextUtils.isEmpty(time) ? "" : time);

            String size = Formatter.formatFileSize(ChatVideoFileFragment.this.getActivity(), bean.getSize());
            docSize.setText(size);

            // Both listeners capture bean and position at bind time, so chooseVideo refreshes the
            // index the row had when it was bound.
            holder.get(R.id.cd_doc_file_choice_lin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseVideo(bean, position);
                }
            });

            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatVideoFileFragment.this.getActivity(), ChatVideoPlayActivity.class);
                    intent.putExtra("videoPath", bean.getLocalPath());
                    startActivity(intent);
                }
            });

        }

        private void initCheckboxSkin(CheckBox choose) {
            // Skips when the fragment has no context, since the drawables come from its resources.
            if (choose == null || ChatVideoFileFragment.this.getContext() == null) return;
            Drawable drawableCheckNo = ChatVideoFileFragment.this.getContext().getResources().getDrawable(R.drawable.contact_select_not_icon);
            Drawable drawableCheckYes = ChatVideoFileFragment.this.getContext().getResources().getDrawable(R.drawable.contact_select_mark_icon);
            drawableCheckYes = ThemeConfigUtil.getDrawableWithColor(drawableCheckYes, "choose_icon_color");
            StateListDrawable selector = new StateListDrawable();
            // The tinted mark is used in the checked state and the untinted icon otherwise; the
            // selector becomes the checkbox background.
            selector.addState(new int[]{android.R.attr.state_checked}, drawableCheckYes);
            selector.addState(new int[]{-android.R.attr.state_checked}, drawableCheckNo);
            choose.setBackground(selector);
        }
    }
}
