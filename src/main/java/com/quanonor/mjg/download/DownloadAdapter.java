/*
 * Shows every download task restored from OkGo's download database in a RecyclerView, with the
 * task tagged "update" pinned to the top. updateData rebuilds the list and notifies the view and
 * listener. onBindViewHolder gives each row a listener keyed by type plus task tag, so progress
 * callbacks redraw only a holder that still carries that key; unRegister detaches those listeners.
 * Each ViewHolder reads cached game info from Hawk under "download_apk_" plus the tag, draws size,
 * speed, percent and a status-dependent button, and its button removes the task in manage mode or
 * else starts, pauses, installs or launches it. All redrawing stops once DownloadCenterFragment
 * reports it is destroyed.
 */
package com.quanonor.mjg.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.quanonor.mjg.R;
import com.quanonor.mjg.db.CacheGameBean;
import com.quanonor.mjg.extend.glide.GlideApp;
import com.quanonor.mjg.ui.fragment.game.DownloadCenterFragment;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {


    /**
     * Rebuilt in place by updateData; it stays null until the first call, and getItemCount treats
     * that as an empty list.
     */
    private List<DownloadTask> values;
    private Context context;
    private LayoutInflater inflater;
    private NumberFormat numberFormat;
    /**
     * Set by each updateData call and used as the prefix of every listener key, so the same task
     * bound under two types gets two keys.
     */
    private int type;

    /**
     * Optional; when set, its onUpdate runs after every list rebuild.
     */
    DownloadAdapter.OnDownAdapterListener mListener = null;

    public interface OnDownAdapterListener {
        void onDelete(DownloadTask obj);
        void onUpdate();
    }

    public void setListener(DownloadAdapter.OnDownAdapterListener listener) {
        mListener = listener;
    }

    public DownloadAdapter(Context context) {
        this.context = context;
        // A percent formatter with at least two fraction digits, so a fraction of 0.1234 is shown
        // as 12.34% (symbol and separator follow the locale).
        numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(2);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Restores a DownloadTask for every stored Progress record, reverses that order, then moves
     * the "update" task to index 0. If several records carry that tag, only the last one seen in
     * the loop is kept.
     */
    public void updateData(int type) {
        this.type= type;
        List<Progress> downloading = DownloadManager.getInstance().getAll();
        List<DownloadTask> taskList = OkDownload.restore(downloading);
        Collections.reverse(taskList);
        if (values == null){
            values = new ArrayList<>();
        }
        // Clearing rather than replacing keeps the same list instance for the adapter.
        values.clear();
        // the app's own update task is listed first
        DownloadTask updateDownloadTask=null;
        for (DownloadTask taskTmp:taskList){
            // Assumes every stored progress tag is non-null; a null tag throws here.
            if (taskTmp.progress.tag.equals("update")){
                updateDownloadTask = taskTmp;
            }else {
                values.add(taskTmp);
            }
        }
        if (updateDownloadTask!=null){
            // Example: restored [A, update, B] is reversed to [B, update, A]; the loop yields [B,
            // A], and the insert gives [update, B, A].
            values.add(0,updateDownloadTask);
        }
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onUpdate();
        }

        DownloadModel.INSTANCE.freshDownCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_download_queue, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Once the fragment is gone, binding is skipped and the holder keeps whatever it showed
        // before.
        if (DownloadCenterFragment.Companion.isDestroy()){//退出页面，不再刷新
            return;
        }

        DownloadTask task = values.get(position);
        String tag = createTag(task);

        // The listener and the holder receive the same String object from createTag. When a
        // recycled holder is rebound to another task, its tag changes, and the old listener's
        // check in onProgress stops matching.
        ListDownloadListener downloadListener = new ListDownloadListener(tag, holder);
        task.register(downloadListener);
        holder.setTag(tag);
        holder.setTask(task);
        holder.bind();
        holder.refresh(task.progress);
    }

    /**
     * Walks every task in OkDownload's task map, not only those in values. It builds keys with the
     * current type, so it removes only listeners registered under that type.
     */
    public void unRegister(){
        Collection<DownloadTask> all = OkDownload.getInstance().getTaskMap().values();
        for (DownloadTask task : all) {
            task.unRegister(createTag(task));
        }
    }

    /**
     * Example: type 1 and progress tag "update" give "1_update".
     */
    private String createTag(DownloadTask task) {
        return type + "_" + task.progress.tag;
    }

    @Override
    public int getItemCount() {
        return values == null ? 0 : values.size();
    }

    private class ListDownloadListener extends DownloadListener {

        private ViewHolder holder;

        ListDownloadListener(Object tag, ViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {}

        @Override
        public void onProgress(Progress progress) {
            // Identity comparison; it holds only while the holder still stores the exact String
            // this listener was built with.
            if (tag == holder.getTag()) {
                holder.refresh(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            // Errors are only printed here; the row is not redrawn by this callback.
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {}

        @Override
        public void onRemove(Progress progress) {}
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView tvProgress;
        ProgressBar pbProgress;
        TextView downloadSize;
        TextView netSpeed;
        TextView tvDownload;

        private String tag;
        private DownloadTask task;
        /**
         * Loaded by bind and read later by refresh when the task is finished, to find the game's
         * package name.
         */
        private CacheGameBean apkInfo;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(com.garrario.asia.btgame.R.id.ivIcon);
            name = view.findViewById(com.garrario.asia.btgame.R.id.tvName);
            tvProgress = view.findViewById(R.id.tvProgress);
            pbProgress = view.findViewById(R.id.pbProgress);
            downloadSize = view.findViewById(R.id.downloadSize);
            netSpeed = view.findViewById(R.id.netSpeed);
            tvDownload = view.findViewById(com.garrario.asia.btgame.R.id.tv_download);

            // Manage mode is checked at click time, so the same button switches between removing
            // and starting without rebinding.
            tvDownload.setOnClickListener(v -> {
                if (DownloadCenterFragment.Companion.isManage()){
                        remove();
                }else {
                    start();
                }
            });
        }

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        /**
         * An "update" task gets a fixed mipmap icon and the cached name, which requires a cached
         * entry for that tag. Other tasks use the cached icon and name, or fall back to the file
         * name when nothing is cached.
         */
        public void bind() {
            Progress gameBean = task.progress;

             apkInfo = (CacheGameBean) Hawk.get("download_apk_" + task.progress.tag);
            if (task.progress.tag.equals("update")){
                GlideApp.with(itemView.getContext()).load(R.mipmap.icon99).into(icon);
                name.setText(apkInfo.getGamename());
            }else {
                if (apkInfo != null) {

                    GlideApp.with(itemView.getContext()).load(apkInfo.getGameicon()).into(icon);
                    name.setText(apkInfo.getGamename() +"");

                } else {
                    name.setText(gameBean.fileName);
                }
            }
        }

        /**
         * Redraws size, status text, button and percent from the given progress. It is called on
         * bind, on each progress callback and after each button action.
         */
        public void refresh(Progress progress) {

            if (DownloadCenterFragment.Companion.isDestroy()){//退出页面，不再刷新
                return;
            }
            //显示进度
            String currentSize;
            // A zero or negative current size shows the fixed text "0MB" instead of a formatted
            // size.
            if (progress.currentSize > 0) {
                currentSize = Formatter.formatFileSize(context, progress.currentSize);
            }else {
                currentSize ="0MB";
            }
            String tooFileLength;
            // An unknown (non-positive) total size shows a resource string in place of a size.
            if (progress.totalSize > 0) {
                tooFileLength = Formatter.formatFileSize(context, progress.totalSize);
            }else {
                tooFileLength = itemView.getContext().getString(R.string.weizhidaxiao);
            }

            downloadSize.setText(currentSize + "/" + tooFileLength);

            switch (progress.status) {
                case Progress.NONE:
                    netSpeed.setText(itemView.getContext().getString(R.string.tingzhid));
                    tvDownload.setText(itemView.getContext().getString(R.string.jixud));
                    tvDownload.setBackgroundResource(R.drawable.ic_main_circles);
                    tvDownload.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    break;
                case Progress.PAUSE:
                    netSpeed.setText(itemView.getContext().getString(R.string.zantingzhongd));
                    tvDownload.setText(itemView.getContext().getString(R.string.jixud));
                    tvDownload.setBackgroundResource(R.drawable.ic_main_circles);
                    tvDownload.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    break;
                case Progress.LOADING:

                    // The speed comes from the task's own progress, not the argument, and is shown
                    // as a file size per second.
                    String xStr = Formatter.formatFileSize(itemView.getContext(),task.progress.speed);
                    netSpeed.setText(xStr +"/s");
                    tvDownload.setText(itemView.getContext().getString(R.string.zantingd));
                    tvDownload.setBackgroundResource(R.drawable.ic_main_circles);
                    tvDownload.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    break;
                case Progress.ERROR:
                    netSpeed.setText(itemView.getContext().getString(R.string.xiazaizhongduand));
                    tvDownload.setText(itemView.getContext().getString(R.string.jixud));
                    tvDownload.setBackgroundResource(R.drawable.ic_main_circles);
                    tvDownload.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    break;
                case Progress.WAITING:
                    netSpeed.setText(itemView.getContext().getString(R.string.dengdaizhongd));
                    tvDownload.setText(itemView.getContext().getString(R.string.dengdaid));
                    tvDownload.setBackgroundResource(R.drawable.ic_main_circles);
                    tvDownload.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    break;
                case Progress.FINISH:
                    // A finished task has three outcomes, checked in this order: the package is
                    // installed; otherwise the downloaded file still exists; otherwise the file is
                    // gone.
                    String pkgName ="";

                    if (apkInfo!=null){
                        pkgName =apkInfo.getGamePackageName();
                    }

                    if (!TextUtils.isEmpty(pkgName) && AppUtils.isAppInstalled(pkgName)) {
                        tvDownload.setText(itemView.getContext().getString(R.string.dakaid));
                        netSpeed.setText(itemView.getContext().getString(R.string.xiazaiwanchengd));
                        tvDownload.setBackgroundResource(R.drawable.shape_round_gradient);
                        tvDownload.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
                    }else {
                        // A finished task needs a non-null file path, since the File constructor
                        // rejects null.
                        File file = new File(progress.filePath);
                        if (file.exists()) {
                            tvDownload.setText(itemView.getContext().getString(R.string.anzhuangd));
                            netSpeed.setText(itemView.getContext().getString(R.string.xiazaiwanchengd));

                        } else {
                            tvDownload.setText(itemView.getContext().getString(R.string.xiazaid));
                            netSpeed.setText(itemView.getContext().getString(R.string.wenjianyiyichud));

                        }
                        tvDownload.setBackgroundResource(R.drawable.shape_round_gradient);
                        tvDownload.setTextColor(itemView.getContext().getResources().getColor(R.color.white));

                    }
                    break;
            }

            // The bar's maximum of 10000 keeps two decimal places of percent: a fraction of 0.4567
            // gives 4567, which matches the 45.67% text.
            tvProgress.setText(numberFormat.format(progress.fraction));
            pbProgress.setMax(10000);
            pbProgress.setProgress((int) (progress.fraction * 10000));

            //管理模式
            if (DownloadCenterFragment.Companion.isManage()) {
                tvDownload.setText(itemView.getContext().getResources().getString(R.string.yichud));
                tvDownload.setBackgroundResource(R.mipmap.ic_red_stroke);
                tvDownload.setTextColor(itemView.getContext().getResources().getColor(R.color.cf00));
            }

        }

        /**
         * Maps status to an action: NONE, PAUSE and ERROR start, LOADING pauses, and WAITING does
         * nothing. FINISH launches the installed app or installs an existing file.
         */
        public void start() {
            Progress progress = task.progress;
            String pkgName ="";
            CacheGameBean offlineApp ;
            switch (progress.status) {
                case Progress.NONE:
                    task.start();
                    break;
                case Progress.PAUSE:
                    task.start();
                    break;
                case Progress.LOADING:
                    task.pause();
                    break;
                case Progress.ERROR:
                    task.start();
                    break;
                case Progress.WAITING:
                    break;
                case Progress.FINISH:
                    offlineApp = (CacheGameBean) Hawk.get("download_apk_" + task.progress.tag);
                    if (offlineApp!=null){
                        pkgName =offlineApp.getGamePackageName();
                    }
                    // Without a package name, an existing file is installed only when the cached
                    // game id is "update"; if nothing is cached, nothing happens.
                    if (!TextUtils.isEmpty(pkgName)) {
                        if (AppUtils.isAppInstalled(pkgName)) {
                            AppUtils.launchApp(pkgName);
                        } else {
                            File file = new File(progress.filePath);
                            if (file.exists()) {
                                AppUtils.installApp(file);
                            }
                        }
                    }else {
                        if (offlineApp != null && offlineApp.getGameid().equals("update")){
                            File file = new File(progress.filePath);
                            if (file.exists()) {
                                AppUtils.installApp(file);
                            }
                        }
                    }
                    break;
            }
            // Redraws at once with the status the call left; later changes arrive through the
            // registered listener.
            refresh(progress);
        }

        /*删除任务*/
        public void remove() {
            // The true argument asks OkDownload to delete the downloaded file as well. The list is
            // then rebuilt from the database so the row disappears.
            task.remove(true);
            updateData(type);
        }

        /**
         * This must be the same String instance given to the row's listener for the identity check
         * in onProgress to pass.
         */
        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

}
