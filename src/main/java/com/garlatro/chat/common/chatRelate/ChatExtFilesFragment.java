/*
 * Lists external storage one directory at a time and lets the user open subdirectories, preview a
 * file, or tick files to send. Loading goes through ActionDispatcher: onCreateContentView binds
 * this fragment and dispatches a load action for root. Each listing comes back to onShowFiles,
 * whose annotation string and bundle keys equal ChatExtFilesFragmentAction's SHOW_FILES,
 * Keys.RESULT and Keys.PATH. onShowFiles copies the listing into items, which FileItemAdapter
 * reads directly. Ticking or unticking a file posts its FileBody on RxBus, and a
 * ChatChooseFileFragment parent, when present, decides the send limit.
 */
package com.garlatro.chat.common.chatRelate;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.adapter.BaseViewHolder;
import com.garlatro.chat.common.chatbase.ChatModel;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.TNMessage;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatExtFilesFragment extends BaseTitleFragment implements Promise {
    /**
     * 120 MiB, that is 125,829,120 bytes.
     */
    public static final int FILE_LIMIT_SIZE = 120 * 1024 * 1024;

    /**
     * Top of browsing, read from external storage when the fragment is constructed.
     */
    private File root;
    /**
     * Directory whose listing is currently shown, set by onShowFiles.
     */
    private File currentDir;

    /**
     * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    private List<FileItem> items;
    /**
     * Listing for each directory shown, keyed by absolute path; a later listing of the same path
     * replaces the earlier one.
     */
    private Map<String, List<FileItem>> map;

    private ListView listView;
    private FileItemAdapter fileItemAdapter;

    public ChatExtFilesFragment() {
        root = Environment.getExternalStorageDirectory();
        items = new ArrayList<>();
        map = new HashMap<>();
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        return builder;
    }

    @Override
    public View onCreateContentView() {
        setHeaderVisibility(View.GONE);
        View view = View.inflate(getActivity(), R.layout.fragment_sdcard_files, null);
        listView = (ListView) view.findViewById(R.id.listview);
        fileItemAdapter = new FileItemAdapter();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileItem item = (FileItem) parent.getItemAtPosition(position);
                doOnItemClick(item);
            }
        });
        listView.setAdapter(fileItemAdapter);
        // The bind must come before the dispatch so the first listing can reach onShowFiles;
        // onDestroyView undoes it.
        ActionDispatcher.getInstance().bind(ChatExtFilesFragmentAction.class, ChatExtFilesFragmentState.class, this);
        ActionDispatcher.getInstance().dispatch(ChatExtFilesFragmentAction.getLoadSdcardDataAction(root));
        return view;
    }

    /**
     * Directories with no children are not opened, so tapping an empty folder does nothing;
     * tapping a file always previews it, whether it is ticked or not.
     */
    private void doOnItemClick(FileItem item) {
        if (item.isDirectory()) {
            if (item.getChildCount() > 0) {
                ActionDispatcher.getInstance().dispatch(ChatExtFilesFragmentAction.getLoadSdcardDataAction(item.getFile()));
            }
        } else {
            preview(item);
        }
    }

    /**
     * Wraps a fresh FileBody in a message to reuse the chat file preview; this body is not the one
     * stored on the item, so previewing leaves the selection unchanged.
     */
    private void preview(FileItem item) {
        CommonBody.FileBody fileBody = getFileBody(item);
        fileBody.setStatus(ChatChooseFileFragment.FILE_UNSELECTED);
        CTNMessage message = new TNMessage.Builder(new CTNMessage())
                .content(fileBody)
                .build();
        message.setSendStatus(-1);
        new ChatModel().openFilePreviewActivity(getActivity(), message);
    }

    /**
     * Receives each loaded listing: PATH gives the directory it belongs to, which becomes
     * currentDir and the key in map, and RESULT replaces what the list shows.
     */
    @ActionResolve("ChatExtFilesFragmentActionshowFiles")
    public void onShowFiles(LightBundle bundle) {
        List<FileItem> result = (List<FileItem>) bundle.getValue("ChatExtFilesFragmentActionkeyResult");
        currentDir = (File) bundle.getValue("ChatExtFilesFragmentActionkeypath");
        map.put(currentDir.getAbsolutePath(), result);
        updateList(result);
    }

    private void updateList(List<FileItem> list) {
        items.clear();
        items.addAll(list);
        fileItemAdapter.notifyDataSetChanged();
    }

    /**
     * Reads items directly, so it shows changes only after notifyDataSetChanged in updateList.
     */
    class FileItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public FileItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_ext_file, parent, false);
            }
            BaseViewHolder holder = BaseViewHolder.getViewHolder(convertView);
            final FileItem item = getItem(position);

            ImageView imageView = (ImageView) holder.get(R.id.img_ext_file_item);
            TextView tvName = (TextView) holder.get(R.id.tv_ext_file_name);
            TextView tvCount = (TextView) holder.get(R.id.tv_ext_file_count);
            final CheckBox cb = (CheckBox) holder.get(R.id.cb_ext_file_item);
            View line = holder.get(R.id.line);
            // Hides the divider under the last row only.
            if (getCount() == 0 || position != (getCount() - 1)) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
            // Skin and colors are applied again on each bind, because a recycled row may come from
            // any position.
            initCheckboxSkin(cb);
            IMSkinUtils.setTextColor(tvName, "text_main_color");
            IMSkinUtils.setTextColor(tvCount, "text_subtitle_color");
            IMSkinUtils.setViewBgColor(line, "separator_color");
            String value = item.getName();
            tvName.setText(value);
            if (item.isDirectory()) {
                tvCount.setText(String.format("文件：%s", item.getChildCount()));
            } else {
                String size = Formatter.formatFileSize(getContext(), item.getFileSize());
                String date = DateUtils.formatDateTime(getContext(), item.lastModified(), DateUtils.FORMAT_NO_YEAR);
                tvCount.setText(String.format("%s   %s", size, date));
            }

            // Only files get a checkbox; directories are opened by tapping the row.
            if (item.isDirectory()) {
                imageView.setImageResource(R.drawable.ic_ext_dir);
                cb.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(item.getIcon());
                cb.setVisibility(View.VISIBLE);
            }

            // Resets the recycled checkbox to this item's state before the new listener is
            // attached.
            cb.setChecked(item.isChecked());

            //添加点击事件
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox has already toggled when onClick runs, so isChecked() is the new
                    // state. Checking while the parent is at its limit is reverted, and the item
                    // keeps its old state.
                    if (cb.isChecked() && isOverSendLimit()) {
                        cb.setChecked(false);
                        ToastUtil.showTextViewPrompt("最多只能传送9个文件!");
                    } else {
                        doSelectItem(cb.isChecked(), item);
                        item.setChecked(cb.isChecked());
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Called from the checkbox listener with the new state. The limit check here repeats the
     * listener's, so a check made over the limit posts nothing.
     */
    private void doSelectItem(boolean isChecked, FileItem item) {
        // The same body is posted for every check and uncheck of the row, so that the chooser
        // finds the one it added when the file is unchecked.
        CommonBody.FileBody fileBody = item.getFileBody() != null ? item.getFileBody() : getFileBody(item);
        item.setFileBody(fileBody);
        fileBody.setStatus(isChecked ? ChatChooseFileFragment.FILE_SELECTED : ChatChooseFileFragment.FILE_UNSELECTED);
        if (isChecked && isOverSendLimit()) {
            ToastUtil.showTextViewPrompt(getString(R.string.chat_file_over_count));
            return;
        }
        // The status set above tells receivers whether this body was checked or unchecked.
        RxBus.getInstance().send(fileBody);
    }

    /**
     * Without a ChatChooseFileFragment parent there is no limit, and this returns false.
     */
    public boolean isOverSendLimit() {
        Fragment f = getParentFragment();
        if (f instanceof ChatChooseFileFragment) {
            ChatChooseFileFragment fragment = (ChatChooseFileFragment) f;
            return fragment.isOverSendLimit();
        }
        return false;
    }

    /**
     * Example: the path "/sdcard/a/b.txt" gives the desc "b.txt", while a path ending in "/"
     * leaves desc unset. The format comes from ChatUtils.setFileFormat applied to the item's name;
     * time and size are copied from the item.
     */
    public CommonBody.FileBody getFileBody(FileItem item) {
        CommonBody.FileBody fileBody = new CommonBody.FileBody();
        ChatUtils.setFileFormat(fileBody, item.getName());
        String path = item.getPath();
        int index = path.lastIndexOf("/") + 1;
        if (index != -1 && index < path.length()) {
            String docName = path.substring(index, path.length());
            fileBody.setDesc(docName);
        }
        fileBody.setLocalPath(item.getPath());
        fileBody.setCreateTime(item.lastModified());
        fileBody.setSize(item.getFileSize());
        return fileBody;
    }

    /**
     * Builds a new two-state background on each bind: the checked icon tinted with the theme's
     * choose_icon_color, and the unchecked icon as is. Does nothing when the fragment has no
     * context.
     */
    private void initCheckboxSkin(CheckBox checkBox) {
        if (checkBox != null && getContext() != null) {
            Drawable unchecked = getContext().getResources().getDrawable(R.drawable.contact_select_not_icon);
            Drawable checked = getContext().getResources().getDrawable(R.drawable.contact_select_mark_icon);
            Drawable checkedRealDrawable = ThemeConfigUtil.getDrawableWithColor(checked, "choose_icon_color");
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_checked}, checkedRealDrawable);
            drawable.addState(new int[]{-android.R.attr.state_checked}, unchecked);
            checkBox.setBackground(drawable);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the bind made in onCreateContentView before the views are released.
        ActionDispatcher.getInstance().unBind(ChatExtFilesFragmentAction.class, this);
        listView = null;
        fileItemAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void resolve(String methodName, LightBundle result) {

    }

    @Override
    public void reject(String action, int code, String message) {

    }
}
