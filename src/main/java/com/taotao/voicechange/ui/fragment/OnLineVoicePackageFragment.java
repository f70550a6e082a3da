/*
 * Shows the online voice-package album groups as a two-column list, with an optional banner ad
 * above it. onCreateView inflates the layout and wires the list through initViews. Then, when ads
 * are enabled and there is no logged-in VIP user, it loads a banner sized to the screen width.
 * GroupAdapter takes the group list from OnLineDataManager when it is built and lays out two
 * groups per row: row n shows groups 2n and 2n+1, and the right card is hidden when the list has
 * an odd size. Tapping either card opens OnLineVoicePackageActivity for that group.
 */
package com.taotao.voicechange.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.common.login.http.utils.LoginUtil;
import com.taotao.ads.common.api.AdApi;
import com.taotao.ads.common.listener.IRewardVideoListener;
import com.taotao.core.utils.ViewUtil;
import com.taotao.utils.LogUtil;
import com.taotao.utils.http.AppManager;
import com.taotao.voicechange.R;
import com.taotao.voicechange.core.changevoice.bean.AlbumGroup;
import com.taotao.voicechange.core.changevoice.online.OnLineDataManager;
import com.taotao.voicechange.env.AdEnv;
import com.taotao.voicechange.env.ConfigEnv;
import com.taotao.voicechange.ui.activity.OnLineVoicePackageActivity;

import java.text.DecimalFormat;
import java.util.List;

import org.raphets.roundimageview.RoundImageView;

public class OnLineVoicePackageFragment extends Fragment {

    private View mRootView;
    private ListView mListView;
    private View ll_empty_view;
    /**
     * Holds the banner ad; it is looked up before the ad call so that call has a container to
     * fill.
     */
    FrameLayout fl_banner_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView=inflater.inflate(R.layout.fragment_local_voice_packge,container,false);
        fl_banner_container = mRootView.findViewById(R.id.fl_banner_container);
        initViews();
        // The banner loads only when the app-level ad switch is on and the user is either absent
        // or not VIP; a null user short-circuits before isVip is called on the second getUser()
        // result.
        if (AppManager.getInstance().isAdOpen(getContext())){
            if(LoginUtil.getUser()==null||!LoginUtil.getUser().isVip()){
                int screenWidth= ViewUtil.getScreenWidth(getContext());
                AdApi adApi= new AdApi();
                // The banner height is the width times 90/600, converted to dip; for example, a
                // 1080 px screen gives a 162 px banner.
                adApi.initBannerAd(getActivity(),fl_banner_container, "YOUR_BANNER_APP_ID_1", "YOUR_BANNER_POS_ID_1", ViewUtil.px2dip(getContext(),screenWidth), ViewUtil.px2dip(getContext(),screenWidth*90f/600f));
            }

        }
        return mRootView;
    }

    private void initViews() {
        mListView=mRootView.findViewById(R.id.ll_content);
        ll_empty_view=mRootView.findViewById(R.id.ll_empty_view);
        // The empty view appears on its own whenever getCount returns 0, which happens when the
        // group list is null or empty.
        mListView.setEmptyView(ll_empty_view);

        // The adapter keeps the returned list as-is and has no setter, so showing a different list
        // needs a new adapter.
        mListView.setAdapter(new GroupAdapter(getActivity(), OnLineDataManager.getInstance(getContext()).getAlbumGroups()));
    }


    /**
     * Each row of this adapter holds two album-group cards, and GroupHolder caches the views of
     * both halves so recycled rows skip the findViewById calls.
     */
    private static class GroupAdapter extends BaseAdapter {
        private Context mContext;
        private List<AlbumGroup> mAlbumGroups;

        public GroupAdapter(Context context,List<AlbumGroup> albumGroups){
            this.mContext=context;
            this.mAlbumGroups=albumGroups;
        }

        /**
         * The row count is the group count halved and rounded up: 5 groups give 3 rows, 4 give 2,
         * and a null or empty list gives 0.
         */
        @Override
        public int getCount() {
            int count;
            if(mAlbumGroups==null)
                count=0;
            else
                count=mAlbumGroups.size();
            if(count==0)
                return 0;
            else{
                if(count%2!=0){
                    return count/2+1;
                }else
                    return count/2;
            }
        }

        /**
         * Returns the row index, not a group; the groups for a row sit in mAlbumGroups at
         * position*2 and position*2+1.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds row position to groups position*2 and position*2+1, reusing the holder in a
         * recycled view's tag when convertView is given.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            GroupHolder holder;
            View view;
            if(convertView==null){
                holder=new GroupHolder();
                view= LayoutInflater.from(mContext).inflate(R.layout.online_album_group_item,viewGroup,false);
                holder.cv_item=view.findViewById(R.id.cv_item);
                holder.ll_card=view.findViewById(R.id.ll_card);
                holder.iv_cover=view.findViewById(R.id.iv_cover);
                holder.tv_play_count=view.findViewById(R.id.tv_play_count);
                holder.tv_group_name=view.findViewById(R.id.tv_group_name);
                holder.iv_author=view.findViewById(R.id.iv_author);
                holder.tv_author=view.findViewById(R.id.tv_author);
                holder.tv_vip_unlock=view.findViewById(R.id.tv_vip_unlock);


                holder.cv_item_2=view.findViewById(R.id.cv_item_2);
                holder.ll_card_2=view.findViewById(R.id.ll_card_2);
                holder.iv_cover_2=view.findViewById(R.id.iv_cover_2);
                holder.tv_play_count_2=view.findViewById(R.id.tv_play_count_2);
                holder.tv_group_name_2=view.findViewById(R.id.tv_group_name_2);
                holder.iv_author_2=view.findViewById(R.id.iv_author_2);
                holder.tv_author_2=view.findViewById(R.id.tv_author_2);
                holder.tv_vip_unlock_2=view.findViewById(R.id.tv_vip_unlock_2);
                view.setTag(holder);
            }else{
                holder=(GroupHolder)convertView.getTag();
                view=convertView;
            }
            // The left group always exists, because getCount adds a row only for a leftover odd
            // group, and that group lands in the left slot.
            final AlbumGroup first=mAlbumGroups.get(position*2);
            Glide.with(mContext).asBitmap().load(first.getImg_url()).centerCrop().into(holder.iv_cover);
            // The play count must be a decimal integer string, or Integer.parseInt throws. It is
            // shown in units of ten thousand with one decimal and floored at 1: "25000" gives 2.5,
            // and "300" gives 0.03, which is raised to 1.0, both followed by 万.
            float playCount=Math.max(Integer.parseInt(first.getPlay_count())/10000f,1);
            DecimalFormat decimalFormat=new DecimalFormat("##0.0万");
            holder.tv_play_count.setText(decimalFormat.format(playCount));
            holder.tv_group_name.setText(first.getName());
            Glide.with(mContext).asBitmap().load(first.getAuthor_img_url()).centerCrop().into(holder.iv_author);
            holder.tv_author.setText(first.getAuthor());
            holder.ll_card.setOnClickListener(v->OnLineVoicePackageActivity.start(mContext,first));
            // The left unlock label is hidden on every bind, so recycled rows never carry it over.
            holder.tv_vip_unlock.setVisibility(View.INVISIBLE);

            AlbumGroup second=null;
            // Only the last row of an odd-sized list lacks a second group.
            if(position*2+1<mAlbumGroups.size()){
                second=mAlbumGroups.get(position*2+1);
            }
            if(second ==null){
                // The card is made INVISIBLE rather than GONE, so it still takes its layout space
                // in the row.
                holder.cv_item_2.setVisibility(View.INVISIBLE);
            }else{
                // The card is made visible again because a recycled row may come from the odd last
                // row, where this card was hidden.
                holder.cv_item_2.setVisibility(View.VISIBLE);
                Glide.with(mContext).asBitmap().load(second.getImg_url()).centerCrop().into(holder.iv_cover_2);
                float playCount2=Math.max(Integer.parseInt(second.getPlay_count())/10000f,1);
                DecimalFormat decimalFormat2=new DecimalFormat("##0.0万");
                holder.tv_play_count_2.setText(decimalFormat2.format(playCount2));
                holder.tv_group_name_2.setText(second.getName());
                Glide.with(mContext).asBitmap().load(second.getAuthor_img_url()).centerCrop().into(holder.iv_author_2);
                holder.tv_author_2.setText(second.getAuthor());
                // Copied into an effectively final local so the anonymous listener can capture it.
                AlbumGroup finalSecond = second;
                holder.ll_card_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OnLineVoicePackageActivity.start(mContext, finalSecond);
                    }

                    // Dismisses the dialog and then shows a full-screen ad. When the ad is clicked
                    // or completed, the group's VIP unlock state is saved through ConfigEnv and
                    // the list is redrawn; a failed load changes nothing.
                    private void unlockVipGroup(AlertDialog dialog,AlbumGroup album,View view) {
                        LogUtil.d("click second");
                        dialog.dismiss();
                        new AdApi().selectAdType2ShowDirectly((Activity) mContext, AdEnv.VIP_UNLOCK, AdEnv.FULL_SCREEN, "YOUR_FULL_SCREEN_APP_ID", "YOUR_FULL_SCREEN_POS_ID", "解锁VIP视频", new IRewardVideoListener() {
                            @Override
                            public void onAdClicked() {
                                //点击就默认解锁
                                ConfigEnv.updateVIPUnlockState(mContext,album);
                                GroupAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void onComplete() {
                                ConfigEnv.updateVIPUnlockState(mContext,album);
                                GroupAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void onLoadFail() {
                            }
                        });
                    }
                });
                holder.tv_vip_unlock_2.setVisibility(View.INVISIBLE);
            }

            return view;
        }

        /**
         * The per-row view cache kept in the row's tag; fields ending in _2 belong to the right
         * card.
         */
        private static class GroupHolder {
            CardView cv_item;
            View ll_card;
            ImageView iv_cover;
            TextView tv_play_count;
            TextView tv_group_name;
            RoundImageView iv_author;
            TextView tv_author;
            TextView tv_vip_unlock;

            CardView cv_item_2;
            View ll_card_2;
            ImageView iv_cover_2;
            TextView tv_play_count_2;
            TextView tv_group_name_2;
            RoundImageView iv_author_2;
            TextView tv_author_2;
            TextView tv_vip_unlock_2;
        }
    }


}
