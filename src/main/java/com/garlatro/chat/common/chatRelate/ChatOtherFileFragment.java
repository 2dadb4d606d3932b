/*
 * Shows the files found by ChatOtherFileFragmentState in an expandable list and lets the user tick
 * them for sending. onCreateContentView builds the view, binds this fragment to the action and
 * state pair, and dispatches the load. The result arrives in showFiles, which fills DocFileAdapter
 * and expands every group. Tapping a row's choice area calls chooseFile, which toggles the
 * FileBody's status and posts it on RxBus. Tapping the row itself opens a file preview.
 * onDestroyView unbinds and drops the list and adapter references.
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
import com.garlatro.base.ui.BaseTitleFragment;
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
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.io.File;
import java.util.List;

public class ChatOtherFileFragment extends BaseTitleFragment implements Promise {
    private DocFileAdapter mAdapter;
    private ExpandableListView mExListView;
    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    public View onCreateContentView() {
        setHeaderVisibility(View.GONE);
        View view = View.inflate(getActivity(), R.layout.chat_doc_file_view, null);
        mExListView = (ExpandableListView) view.findViewById(R.id.elv_doc_file);
        progressBar = (ProgressBar) view.findViewById(R.id.file_progress);
        emptyView = (TextView) view.findViewById(R.id.file_empty);
        mAdapter = new DocFileAdapter();
        mExListView.setAdapter(mAdapter);
        setViewListener();
        // The fragment is bound before the load is dispatched on the next line, so it is already
        // registered for the state's SHOW_FILES resolve when loading starts.
        ActionDispatcher.getInstance().bind(ChatOtherFileFragmentAction.class, ChatOtherFileFragmentState.class, this);
        ActionDispatcher.getInstance().dispatch(ChatOtherFileFragmentAction.getLoadDataAction(getActivity()));

        initSkin();
        return view;
    }

    /**
     * Tints the empty-state icon with the theme's "emptyColor" and colours the empty text. Any
     * exception is only logged, which leaves the default look.
     */
    private void initSkin() {
        try {
            Drawable emptyIcon = getResources().getDrawable(R.drawable.file_icon);
            emptyIcon = ThemeConfigUtil.getDrawableWithColor(emptyIcon, "emptyColor");
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, emptyIcon, null, null);
            IMSkinUtils.setTextColor(emptyView, "text_subtitle_color");
        } catch (Exception e) {
            LogUtils.w("ChatDocFileFragment", "initCustomization is failed");
        }
    }

    /**
     * The send limit belongs to a ChatChooseFileFragment parent. Under any other parent, or with
     * no parent, there is no limit.
     */
    public boolean isOverSendLimit() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ChatChooseFileFragment) {
            return ((ChatChooseFileFragment) parentFragment).isOverSendLimit();
        } else {
            return false;
        }
    }

    /**
     * A null or empty result hides the progress bar and shows the empty view. Otherwise the
     * adapter gets the groups and each group is expanded with animation. After onDestroyView
     * mAdapter is null, so a late result only hides the progress bar.
     */
    @ActionResolve(ChatOtherFileFragmentAction.SHOW_FILES)
    public void showFiles(LightBundle bundle) {
        List<List<CommonBody.FileBody>> docFiles = (List<List<CommonBody.FileBody>>) bundle
                .getValue(ChatOtherFileFragmentAction.Keys.RESULT);
        if (docFiles == null || docFiles.size() <= 0) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            if (mAdapter != null) {
                emptyView.setVisibility(View.GONE);
                mAdapter.setDocFiles(docFiles);
                mAdapter.notifyDataSetChanged();
                for (int i = 0, length = docFiles.size(); i < length; i++) {
                    mExListView.expandGroup(i, true);
                }
            }
        }
    }

    private void setViewListener() {
        mExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The tapped FileBody is wrapped in a message so the preview screen can open it.
                // Returning false leaves the click unconsumed.
                CTNMessage message = new TNMessage.Builder(new CTNMessage())
                        .content((CommonBody.FileBody) mAdapter.getChild(groupPosition, childPosition))
                        .build();
                message.setSendStatus(-1);
                (new ChatModel()).openFilePreviewActivity(getActivity(), message);
                return false;
            }
        });
    }

    /**
     * Each group is one list of FileBody. The state always sends a single group, which is why
     * every group shows the same header.
     */
    private class DocFileAdapter extends BaseExpandableListAdapter {
        private List<List<CommonBody.FileBody>> mDocFiles;

        void setDocFiles(List<List<CommonBody.FileBody>> objects) {
            mDocFiles = objects;
        }

        @Override
        public int getGroupCount() {
            return mDocFiles != null ? mDocFiles.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null group reports zero children, so the list draws only its header.
            return (mDocFiles == null || mDocFiles.get(groupPosition) == null) ? 0 : mDocFiles.get(groupPosition)
                    .size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions and hasStableIds is false, so the list does not rely on them
            // across data changes.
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
        public Object getGroup(int groupPosition) {
            return mDocFiles != null ? mDocFiles.get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return (mDocFiles == null || mDocFiles.get(groupPosition) == null
                    || mDocFiles.get(groupPosition) == null) ? null
                    : mDocFiles.get(groupPosition).get(childPosition);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled convertView is reused; only a missing one is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_doc_file_group_item, null);
            }

            TextView tvDocFileType = (TextView) ViewHolder.get(convertView, R.id.tv_doc_file_type);
            ImageView ivSelectFile = (ImageView) ViewHolder.get(convertView, R.id.iv_select_file_group);
            View line_select_file_group = ViewHolder.get(convertView, R.id.line_select_file_group);

            IMSkinUtils.setTextColor(tvDocFileType, "text_main_color");
            IMSkinUtils.setViewBgColor(line_select_file_group, "separator_color");

            if (mDocFiles != null) {
                // The header always reads "更多", whatever the group holds.
                tvDocFileType.setText("更多");
            }
            if (isExpanded) {
                ivSelectFile.setBackgroundResource(R.drawable.chat_open_file_group);
            } else {
                ivSelectFile.setBackgroundResource(R.drawable.chat_close_file_group);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_doc_file_child_item, null);
            }

            CheckBox cbDocFileChoice = (CheckBox) ViewHolder.get(convertView, R.id.cb_doc_file_choice);
            ImageView ivDocIcon = (ImageView) ViewHolder.get(convertView, R.id.iv_doc_icon);
            TextView tvDocTitle = (TextView) ViewHolder.get(convertView, R.id.tv_doc_title);
            TextView tvDocSize = (TextView) ViewHolder.get(convertView, R.id.tv_doc_size);
            TextView tvDocCreateTime = (TextView) ViewHolder.get(convertView, R.id.tv_doc_create_time);
            View chooseFileGroupShortDiver = ViewHolder.get(convertView, R.id.choose_file_group_short_diver);

            IMSkinUtils.setTextColor(tvDocTitle, "text_main_color");
            IMSkinUtils.setTextColor(tvDocSize, "text_subtitle_color");
            IMSkinUtils.setTextColor(tvDocCreateTime, "text_subtitle_color");
            IMSkinUtils.setViewBgColor(chooseFileGroupShortDiver, "separator_color");
            initCheckboxSkin(cbDocFileChoice);

            // A new listener is set on every bind with the current positions. A recycled row
            // therefore selects the item it now shows, which is looked up again at click time.
            ViewHolder.get(convertView, R.id.cd_doc_file_choice_lin).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonBody.FileBody fileBody = (CommonBody.FileBody) mAdapter.getChild(groupPosition,
                                    childPosition);
                            chooseFile(fileBody);
                        }
                    });
            //最后一组的最后一个子项不显示短分割线
            if (groupPosition == getGroupCount() - 1 && childPosition == getChildrenCount(groupPosition) - 1) {
                chooseFileGroupShortDiver.setVisibility(View.GONE);
            } else {
                chooseFileGroupShortDiver.setVisibility(View.VISIBLE);
            }
            // Unlike getChild, this reads the group directly with no null check on the group.
            CommonBody.FileBody body = mDocFiles.get(groupPosition).get(childPosition);
            if (body != null) {
                // Any status other than FILE_UNSELECTED draws the box as checked.
                cbDocFileChoice.setChecked(body.getStatus() == ChatChooseFileFragment.FILE_UNSELECTED ? false : true);
                tvDocTitle.setText(body.getDesc());
                // The create time is multiplied by 1000, taken as seconds to milliseconds, and
                // passed as a string: 90 becomes "90000".
                String chatTime = DateUtils.getChatTime(body.getCreateTime() * 1000L + "");
                tvDocCreateTime.setText(TextUtils.isEmpty(chatTime) ? "" : chatTime);
                // The size is formatted from bytes into a readable unit for the current locale.
                tvDocSize.setText(Formatter.formatFileSize(getActivity(), body.getSize()));
                ivDocIcon.setImageResource(ChatUtils.getInstance().getIconResFromMime(body.getFormat()));
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Builds fresh drawables on every bind. A checked box shows the selected icon tinted with
         * "choose_icon_color"; an unchecked box shows the plain icon. The whole thing is skipped
         * once the fragment has no context.
         */
        private void initCheckboxSkin(CheckBox checkBox) {
            if (checkBox != null && getContext() != null) {

                Drawable unselected = getContext().getResources().getDrawable(R.drawable.contact_select_not_icon);
                Drawable selected = getContext().getResources().getDrawable(R.drawable.contact_select_mark_icon);
                selected = ThemeConfigUtil.getDrawableWithColor(selected, "choose_icon_color");
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selected);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unselected);
                checkBox.setBackground(stateListDrawable);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinds before the references are nulled, so no later resolve is sent to this fragment.
        ActionDispatcher.getInstance().unBind(ChatOtherFileFragmentAction.class, this);
        mExListView = null;
        mAdapter = null;
        super.onDestroyView();
    }

    /**
     * Toggles one file's selection. Selecting is refused with a toast when the local path is empty
     * or missing, or when the parent's send limit is reached; the status is then left unchanged
     * and nothing is posted. Deselecting is never refused. After a change the list is redrawn and
     * the body, carrying its new status, is sent on RxBus.
     */
    public void chooseFile(CommonBody.FileBody fileBody) {
        if (fileBody == null) {
            return;
        }
        boolean willSelect = fileBody.getStatus() == ChatChooseFileFragment.FILE_UNSELECTED;
        if (willSelect) {//选中
            String localPath = fileBody.getLocalPath();
            if (TextUtils.isEmpty(localPath) || !(new File(localPath).exists())) {//文件不存在
                ToastUtil.showErrorToast(getResources().getString(R.string.chat_file_not_exit));
                return;
            }
            // The limit is checked only after the file is known to exist, so a missing file gets
            // that toast instead.
            if (isOverSendLimit()) {
                ToastUtil.showTextViewPrompt(getString(R.string.chat_file_over_count));
                return;
            }
            fileBody.setStatus(ChatChooseFileFragment.FILE_SELECTED);
        } else {
            fileBody.setStatus(ChatChooseFileFragment.FILE_UNSELECTED);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        RxBus.getInstance().send(fileBody);
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        return builder;
    }

    /**
     * Left empty: the load result is handled by showFiles through its annotation.
     */
    @Override
    public void resolve(String action, LightBundle bundle) {

    }

    @Override
    public void reject(String action, int errorCode, String errorMsg) {

    }
}
