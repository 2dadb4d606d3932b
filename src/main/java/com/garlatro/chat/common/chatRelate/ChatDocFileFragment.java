/*
 * Lists the device's document files in an expandable list grouped by MIME type, lets the user tick
 * files to send, and opens a preview when a child row is clicked. getDocFiles starts two Rx
 * streams, one reading a cached list from a temp file and one scanning the device, and both hand
 * their lists to showDocFiles on the main thread. Selection lives on each FileBody's status and in
 * selectedFilePathMap, so a newly delivered list can be re-marked. chooseDocFile toggles a file,
 * checks that it exists and the parent's send limit, refreshes the adapter and posts the body on
 * RxBus. onDestroyView cancels both streams before dropping the views.
 */
package com.garlatro.chat.common.chatRelate;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.config.CommonConfig;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.bean.FileDocListBean;
import com.garlatro.chat.common.chatbase.ChatModel;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.TNMessage;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.DateUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.syvero.tutils.ui.ViewHolder;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 聊天文档
 */

public class ChatDocFileFragment extends BaseTitleFragment implements Promise {
    private ExpandableListView mExListView;
    private DocFileAdapter mAdapter;
    private ChatDocFileModel mModel;
    /**
     * Becomes true the first time showDocFiles gets a non-empty list, from either the cache or the
     * scan. While it is false, selections are also mirrored into mSelectedCachedFilePath.
     */
    private boolean mIsFilesLoaded = false;
    /**
     * Created before getDocFiles runs, so the scan call receives this set object. showDocFiles
     * sets the field to null once files are shown, and chooseDocFile only touches it while
     * mIsFilesLoaded is false, so it is never dereferenced after that point.
     */
    private Set<String> mSelectedCachedFilePath;
    //已选中的文件path列表
    private Map<String, String> selectedFilePathMap = new HashMap<>();

    /**
     * Joined to the app cache directory in getDocFiles. The same path is given both to the cache
     * read and to the full scan.
     */
    private static final String DOC_TYPE_CACHE_FILE_NAME = "docTypeFileListCache.tmp";
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Kept so that onDestroyView can cancel both streams, and so that the scan's onNext can cancel
     * the cache stream.
     */
    private Subscription mCacheSubscription;
    private Subscription mScanSubscription;

    /**
     * The adapter is attached and the selection collections are reset before getDocFiles, because
     * results are delivered into mAdapter and the scan is handed mSelectedCachedFilePath at call
     * time.
     */
    @Override
    public View onCreateContentView() {
        setHeaderVisibility(View.GONE);
        View contentView = View.inflate(getActivity(), R.layout.chat_doc_file_view, null);
        mExListView = (ExpandableListView) contentView.findViewById(R.id.elv_doc_file);
        progressBar = (ProgressBar) contentView.findViewById(R.id.file_progress);
        emptyView = (TextView) contentView.findViewById(R.id.file_empty);
        mAdapter = new DocFileAdapter();
        mExListView.setAdapter(mAdapter);
        setViewListener();
        mIsFilesLoaded = false;
        mSelectedCachedFilePath = new HashSet<>();
        selectedFilePathMap = new HashMap<>();
        getDocFiles();
        initSkin();
        return contentView;
    }

    /**
     * Tints the file icon with the theme's "emptyColor" and places it above the empty-state text.
     * Any exception is only logged, which leaves the layout's default look.
     */
    private void initSkin() {
        try {
            Drawable fileDrawable = getResources().getDrawable(R.drawable.file_icon);
            Drawable emptyDrawable = ThemeConfigUtil.getDrawableWithColor(fileDrawable, "emptyColor");
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawable, null, null);
            IMSkinUtils.setTextColor(emptyView, "text_subtitle_color");
        } catch (Exception e) {
            LogUtils.w("ChatDocFileFragment", "initCustomization is failed");
        }
    }

    private void setViewListener() {
        mExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Wraps the clicked FileBody in a CTNMessage with send status -1 and passes it to
                // ChatModel to open the preview. Returning false reports the click as not
                // consumed.
                CTNMessage message = new TNMessage.Builder(
                        new CTNMessage()).content((CommonBody.FileBody) mAdapter.getChild(groupPosition, childPosition)).build();
                message.setSendStatus(-1);
                ChatModel model = new ChatModel();
                model.openFilePreviewActivity(getActivity(), message);
                return false;
            }
        });
    }

    /**
     * Delegates to the parent when it is a ChatChooseFileFragment. Any other parent, or none,
     * returns false, so no limit is applied.
     */
    public boolean isOverSendLimit() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof ChatChooseFileFragment) {
            return ((ChatChooseFileFragment) fragment).isOverSendLimit();
        }
        return false;
    }

    /**
     * 展示所有的文档
     */
    public void showDocFiles(List<FileDocListBean> list) {
        // A null or empty list hides the spinner and shows the empty view. The cache stream
        // filters empty lists out first, so only the scan or a scan error reaches this branch.
        if (list != null && list.size() > 0) {
            mIsFilesLoaded = true;
            mSelectedCachedFilePath = null;
            // Re-marking runs only when a list is already on screen, which means it is replacing
            // an earlier list. Example: the cache list is shown and the user ticks /sdcard/a.doc.
            // The scan then delivers new FileBody objects, and the one whose local path is
            // /sdcard/a.doc is set to FILE_SELECTED, so its checkbox stays ticked. Statuses are
            // only ever set to selected here, never cleared.
            if (mAdapter.getGroupCount() > 0) {
                for (FileDocListBean beans : list) {
                    List<CommonBody.FileBody> fileBodyList = beans.getBean();
                    for (CommonBody.FileBody fileBody : fileBodyList) {
                        //本地路径不为空 并且已经被选择
                        if (!TextUtils.isEmpty(fileBody.getLocalPath()) && selectedFilePathMap.containsKey(fileBody.getLocalPath())) {
                            fileBody.setStatus(ChatChooseFileFragment.FILE_SELECTED);
                        }
                    }
                }
            }
            if (mAdapter != null) {
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mAdapter.setDocFiles(list);
                mAdapter.notifyDataSetChanged();
                if (list.size() > 0) {
                    // Opens the first group with animation, so the first type's files are visible
                    // at once.
                    mExListView.expandGroup(0, true);
                }
            }
       } else {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
       }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a late delivery from calling showDocFiles after mExListView and
        // mAdapter are set to null below.
        if (mCacheSubscription != null) {
            mCacheSubscription.unsubscribe();
        }
        if (mScanSubscription != null) {
            mScanSubscription.unsubscribe();
        }
        mExListView = null;
        mAdapter = null;
        super.onDestroyView();
    }

    /**
     * 选中文件
     */
    public void chooseDocFile(CommonBody.FileBody body) {
        if (body == null) {
            return;
        }
        // Only FILE_UNSELECTED counts as unselected; any other status is treated as selected, and
        // the call deselects it.
        boolean willSelect = body.getStatus() == ChatChooseFileFragment.FILE_UNSELECTED;
        if (willSelect) {
            String filePath = body.getLocalPath();
            // Selecting needs a non-empty local path that exists on disk, and the parent's limit
            // must not be reached. When a check fails, a toast is shown and the status is left
            // unchanged.
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                ToastUtil.showErrorToast(getResources().getString(R.string.chat_file_not_exit));
                return;
            } else if (isOverSendLimit()) {
                ToastUtil.showTextViewPrompt(getString(R.string.chat_file_over_count));
                return;
            }
            body.setStatus(ChatChooseFileFragment.FILE_SELECTED);
            selectedFilePathMap.put(body.getLocalPath(), body.getLocalPath());
            if (!mIsFilesLoaded) {
                mSelectedCachedFilePath.add(body.getLocalPath());
            }
        } else {
            body.setStatus(ChatChooseFileFragment.FILE_UNSELECTED);
            selectedFilePathMap.remove(body.getLocalPath());
            if (!mIsFilesLoaded) {
                mSelectedCachedFilePath.remove(body.getLocalPath());
            }
        }
        // Runs after both selecting and deselecting, so the checkbox redraws from the new status.
        // Subscribers to the RxBus post must read body.getStatus() to tell which way it went.
        mAdapter.notifyDataSetChanged();
        RxBus.getInstance().send(body);
    }

    /**
     * 获取手机所有文档
     */
    public void getDocFiles() {
        // A new model is created on each call. The cache read runs on the io scheduler and the
        // scan on the computation scheduler.
        mModel = new ChatDocFileModel();
        String cachedFileListPath = CommonConfig.Tmail_File_Path.DIR_APP_CACHE_FILE + "/" + DOC_TYPE_CACHE_FILE_NAME;
        // The cached list and the full scan run in parallel and both deliver on the main thread;
        // once the full scan delivers, a cached list arriving later is dropped.
        mCacheSubscription = mModel.getCachedDocFiles(cachedFileListPath).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<FileDocListBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("DocFile", e, "getCachedDocFiles Error");
                    }

                    @Override
                    public void onNext(List<FileDocListBean> fileDocListBeen) {
                        if (fileDocListBeen != null && fileDocListBeen.size() > 0) {
                            //展示缓存中的所有的文档
                            showDocFiles(fileDocListBeen);
                        }
                    }
                });


        // Besides the context and the cache path, the scan receives the current selection set and
        // the file extensions to look for.
        mScanSubscription = mModel.getDocFiles(getActivity(), cachedFileListPath, mSelectedCachedFilePath, ".doc",
                ".docx", ".xls", "xlsx", ".pdf", ".ppt", ".pptx", ".pages", ".numbers", ".key",
                ".txt").subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<FileDocListBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("DocFile", e, "getDocFile Error");
                        // A scan error shows the empty view only when nothing has been shown yet;
                        // otherwise the cached list stays on screen.
                        if (!mIsFilesLoaded) {
                            showDocFiles(null);
                        }
                    }

                    @Override
                    public void onNext(List<FileDocListBean> fileDocListBeen) {
                        if (mCacheSubscription != null) {
                            mCacheSubscription.unsubscribe();
                        }
                        showDocFiles(fileDocListBeen);
                    }
                });

    }

    /**
     * Each group is a FileDocListBean with a MIME type, and its children are the FileBody items
     * from getBean(). A null list, null group or null bean counts as zero children and yields a
     * null child.
     */
    private class DocFileAdapter extends BaseExpandableListAdapter {
        private List<FileDocListBean> mDocFiles;

        void setDocFiles(List<FileDocListBean> docFiles) {
            mDocFiles = docFiles;
        }


        @Override
        public int getGroupCount() {
            return mDocFiles != null ? mDocFiles.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mDocFiles != null && mDocFiles.get(groupPosition) != null
                    && mDocFiles.get(groupPosition).getBean() != null ?
                    mDocFiles.get(groupPosition).getBean().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mDocFiles != null ? mDocFiles.get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mDocFiles != null && mDocFiles.get(groupPosition) != null
                    && mDocFiles.get(groupPosition).getBean() != null ? mDocFiles
                    .get(groupPosition).getBean()
                    .get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions are used as IDs, which is why hasStableIds returns false: IDs change
            // whenever the list is replaced.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_doc_file_group_item, null);
            }
            // Maps the group's MIME type to a short label, such as both Word types to "WORD". An
            // unmatched type keeps msgType empty, so the title is blank.
            String msgType = "";
            TextView tvDocTypeTitle = ViewHolder.get(convertView, R.id.tv_doc_file_type);
            View view = ViewHolder.get(convertView, R.id.line_select_file_group);
            IMSkinUtils.setTextColor(tvDocTypeTitle, "text_main_color");
            IMSkinUtils.setViewBgColor(view, "separator_color");
            ImageView imageView = ViewHolder.get(convertView, R.id.iv_select_file_group);
            if (mDocFiles != null && mDocFiles.get(groupPosition) != null) {
                switch (mDocFiles.get(groupPosition).getMimeType()) {
                    case "application/msword":
                    case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                        msgType = "WORD";
                        break;

                    case "application/vnd.ms-excel":
                    case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                        msgType = "EXCEL";
                        break;

                    case "application/pdf":
                        msgType = "PDF";
                        break;

                    case "application/vnd.ms-powerpoint":
                    case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                        msgType = "PPT";
                        break;

                    case "application/x-iwork-pages-sffpages":
                        msgType = "PAGES";
                        break;

                    case "application/x-iwork-numbers-sffnumbers":
                        msgType = "NUMBERS";
                        break;

                    case "application/x-iwork-keynote-sffkey":
                        msgType = "KEYNOTE";
                        break;
                    case "text/plain":
                        msgType = "TXT";
                        break;
                    case "text/cp":
                        msgType = "CP";
                        break;
                }
                tvDocTypeTitle.setText(TextUtils.isEmpty(msgType) ? "" : msgType);
            }

            // The arrow image follows the expanded state on every bind, so a recycled group view
            // shows the right arrow.
            if (isExpanded) {
                imageView.setBackgroundResource(R.drawable.chat_open_file_group);
            } else {
                imageView.setBackgroundResource(R.drawable.chat_close_file_group);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_doc_file_child_item, null);
            }
            CheckBox checkBox = ViewHolder.get(convertView, R.id.cb_doc_file_choice);
            ImageView ivIcon = ViewHolder.get(convertView, R.id.iv_doc_icon);
            TextView tvTitle = ViewHolder.get(convertView, R.id.tv_doc_title);
            TextView tvSize = ViewHolder.get(convertView, R.id.tv_doc_size);
            TextView tvTime = ViewHolder.get(convertView, R.id.tv_doc_create_time);
            View line = ViewHolder.get(convertView, R.id.choose_file_group_short_diver);
            IMSkinUtils.setTextColor(tvTitle, "text_main_color");
            IMSkinUtils.setTextColor(tvSize, "text_subtitle_color");
            IMSkinUtils.setTextColor(tvTime, "text_subtitle_color");
            IMSkinUtils.setViewBgColor(line, "separator_color");
            initCheckboxSkin(checkBox);

            View layoutChildItem = ViewHolder.get(convertView, R.id.cd_doc_file_choice_lin);
            // The listener is attached again on each bind and captures this bind's positions, so a
            // recycled row toggles the file it currently shows.
            layoutChildItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonBody.FileBody child = (CommonBody.FileBody) mAdapter.getChild(groupPosition, childPosition);
                    chooseDocFile(child);
                }
            });

            // Hides the divider only under the very last child of the last group. Example: with 2
            // groups and 3 children in group 1, only group 1, child 2 hides it.
            if (groupPosition == getGroupCount() - 1 && childPosition == getChildrenCount(groupPosition) - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            CommonBody.FileBody body = mDocFiles.get(groupPosition).getBean().get(childPosition);
            if (body != null) {
                // The box is checked for any status other than FILE_UNSELECTED, which matches the
                // toggle rule in chooseDocFile.
                checkBox.setChecked(body.getStatus() != ChatChooseFileFragment.FILE_UNSELECTED);
                tvTitle.setText(body.getDesc());
                // The creation time is multiplied by 1000 and passed as a string. For example, 12
                // becomes "12000".
                String time = DateUtils.getChatTime(body.getCreateTime() * 1000L + "");
                tvTime.setText(TextUtils.isEmpty(time) ? "" : time);
                tvSize.setText(Formatter.formatFileSize(getActivity(), body.getSize()));
                // The icon is chosen from the file's format through ChatUtils. The size text comes
                // from Android's Formatter, which gives a readable unit for the byte count.
                ivIcon.setImageResource(ChatUtils.getInstance().getIconResFromMime(body.getFormat()));
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Builds a state list in which a checked box shows the mark icon tinted with
         * "choose_icon_color" and an unchecked box shows the plain icon. It is rebuilt on every
         * bind and is skipped when the fragment has no context.
         */
        private void initCheckboxSkin(CheckBox checkBox) {
            if (checkBox == null || getContext() == null) {
                return;
            }
            Drawable notSelected = getContext().getResources().getDrawable(R.drawable.contact_select_not_icon);
            Drawable selectIcon = getContext().getResources().getDrawable(R.drawable.contact_select_mark_icon);
            Drawable selectedDrawable = ThemeConfigUtil.getDrawableWithColor(selectIcon, "choose_icon_color");
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
            stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, notSelected);
            checkBox.setBackground(stateListDrawable);
        }
    }

    /**
     * Promise callback with an empty body; results resolved through it have no effect here.
     */
    @Override
    public void resolve(String action, LightBundle bundle) {

    }

    @Override
    public void reject(String action, int code, String message) {

    }

    /**
     * Returns the builder unchanged; onCreateContentView hides the header anyway.
     */
    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        return builder;
    }
}
