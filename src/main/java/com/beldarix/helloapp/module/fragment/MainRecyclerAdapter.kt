/*
 * Binds one short-video feed entry per row. It attaches gesture, touch, click and player-state
 * listeners, sizes the player thumbnail from the video's aspect ratio, and fills in the text,
 * avatar and music labels. initView reads each entry from the constructor's list by position,
 * while the base class gets count and data separately, so list must hold every position the base
 * class reports. The fragment's isLocalVod flag picks a reduced branch that only sets up the
 * player and thumbnail. Otherwise isShenheVod chooses between the like/comment/share bar and the
 * four vote buttons.
 */
package com.beldarix.helloapp.module.fragment

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.widget.CustomMedia.MyVodPlayer
import com.beldarix.helloapp.widget.MarqueeText
import com.beldarix.helloapp.widget.musicanim.MusicalNoteLayout

/**
 * Keeps the fragment, the row list and the activity so that listeners and helpers built during
 * binding can reach them; count and data go only to the base class.
 */
class MainRecyclerAdapter(val fragment: MainFragment, private val list: ArrayList<DataInfoBean>, val baseActivity: BaseActivity, count: Int, data: List<DataInfoBean>) : BaseRecyclerAdapter<DataInfoBean>(count, data) {


    @SuppressLint("SetTextI18n")
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound; getViewHolder below always creates a
        // MainViewHolder.
        if (holder is MainViewHolder) {
            // Reads from list, not the base class data, so a position beyond list's size throws
            // IndexOutOfBoundsException.
            val info = list[position]
            val itemView = holder.itemView
            val tempView = itemView.findViewById<View>(R.id.view_temp)
            tempView.isClickable = true
            // A new detector is built on every bind, so it always carries the current entry rather
            // than one left over from a recycled row; it gets the root view and the like text
            // view.
            val detector = GestureDetector(baseActivity, MainFragment.GestureListener(itemView.findViewById(R.id.root_view), fragment, info, itemView.findViewById(R.id.dianzan_text_part)))
            // The touchable view_temp overlay passes its touch events to the detector, which needs
            // the overlay to be clickable (set just above) to receive the full gesture.
            itemView.findViewById<View>(R.id.view_temp).setOnTouchListener(GestureTouchListener(detector))
            itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).setImageUrl(info.userInfo.headIcon)
            // The fragment keeps this adapter as its mAdapter, so its hashCode keys the events.
            val adapter = this
            // Every row of this adapter gets the same key, because it comes from the adapter and
            // not from the entry or position.
            val REQUEST_CODE = adapter.hashCode().toString()
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).progressBar.setOnTouchListener(MainRecyclerTouchListener(this, info))

            // Both player chrome views get zero width and height, so they take no space even
            // though they still exist.
            viewSetLayoutParamsWh(itemView.findViewById<MyVodPlayer>(R.id.vod_player).fullscreenButton, 0, 0)
            viewSetLayoutParamsWh(itemView.findViewById<MyVodPlayer>(R.id.vod_player).topContainer, 0, 0)
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).getTotal().setPadding(0, 0, StringUtil.dp2px(14f), 0)
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setIsVideoPlay(true)
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setVodStateListener(PlayerStateListener(itemView, this, info))
            // Both dimensions must be nonzero; this also keeps the ratio below from dividing by
            // zero.
            if (info.widthImg != 0 && info.heightImg != 0) {
                viewSetLayoutParamsWh(itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView, -1, -1)
                // The ratio is height over width. For example, 720x1280 gives 1.78 > 1.6 and crops
                // to fill, while 1080x1350 gives 1.25 and fits the whole frame.
                if (1.0f * info.heightImg / info.widthImg > 1.6f) {
                    itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                }
            } else {
                // With unknown dimensions the thumbnail starts at zero width; the same image view
                // is then handed to fragment.getImgInfo together with the entry and path.
                viewSetLayoutParamsWh(itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView, 0, -1)
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            }
            // Local videos show no like, comment, share or author panels and skip all the social
            // listeners below.
            if (fragment.isLocalVod) {
                itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility = View.GONE
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.GONE
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUrlReal(info.url)
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(info.url, "", 2)
                // A local entry without a photo uses the video URL itself as the thumbnail source,
                // with no suffix added.
                val path: String = if (info.photo.isNullOrEmpty()) {
                    info.url
                } else {
                    info.photo
                }
                val imageView = itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView
                fragment.getImgInfo(info, path, imageView)
                setImageURL(itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView, path, 0)

            } else {
                itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility = View.VISIBLE
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.VISIBLE
                // Any nonzero isPraise marks the like button as selected.
                itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).isSelected = info.isPraise != 0
                itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).setOnClickListener(LikeClickListener(itemView, REQUEST_CODE, this, info))
                itemView.findViewById<TypeFaceTextView>(R.id.pinglun_text_part).setOnClickListener(CommentClickListener(REQUEST_CODE, this, info))
                itemView.findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).setOnClickListener(ShareClickListener(this, info))
                itemView.findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener(UserInfoClickListener(REQUEST_CODE, this, info))
                setCircleImageUrl(itemView.findViewById<CircleImageView>(R.id.circle_img_person), info.userInfo.headIcon)
                val guanzhuImg = itemView.findViewById<ImageButton>(R.id.guanzhu_img_person)
                // INVISIBLE, not GONE, keeps the follow button's space on the user's own videos so
                // the layout does not shift.
                if (info.userInfo.userId == fragment.mContext.userID) {
                    guanzhuImg.visibility = View.INVISIBLE
                } else {
                    guanzhuImg.visibility = View.VISIBLE
                }
                // A nonzero entry-level isCare always selects the button; only when it is 0 does
                // the author's isCare decide. For example, isCare 0 with userInfo.isCare 1 gives
                // selected.
                guanzhuImg.isSelected = if (info.isCare == 0) {
                    info.userInfo.isCare != 0

                } else {
                    true
                }
                itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setOnClickListener(CareClickListener(itemView, REQUEST_CODE, this, info))

                // Title wins, then content, then a fixed placeholder string.
                var content = if (info.title.isNullOrEmpty()) {
                    if (info.content.isNullOrEmpty()) {
                        "视频标题"
                    } else {
                        info.content
                    }

                } else {
                    info.title
                }
                itemView.findViewById<TypeFaceTextView>(R.id.content_text_dongtai).text = content

                // The two lists are filled in the same loop, so index i in keywords and keywordsId
                // refers to the same mentioned user. Only this path passes the text through
                // StringUtil.decode; the plain text set above stays undecoded.
                if (!info.atInfo.isEmpty()) {
                    val listTemp = ArrayList<String>()
                    val listTempId = ArrayList<Int>()
                    for (bean in info.atInfo) {
                        listTemp.add("@" + bean.nickname)
                        listTempId.add(bean.userId)
                    }
                    val keywords = listTemp.toTypedArray()
                    val keywordsId = listTempId.toTypedArray()
                    itemView.findViewById<TypeFaceTextView>(R.id.content_text_dongtai).text = AppUtil.putStrMultiAte(itemView.findViewById<TypeFaceTextView>(R.id.content_text_dongtai), baseActivity, keywords, keywordsId, StringUtil.decode(content), REQUEST_CODE, R.color.main_color_yellow)
                }
                // Without a music name, the label is the author's nickname followed by a fixed
                // suffix.
                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).text = if (info.musicName.isNullOrEmpty()) {
                    info.userInfo.nickname + "创作的视频原声"
                } else {
                    info.musicName
                }
                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).setOnClickListener(MusicDetailClickListener(this, info))
                itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).setOnClickListener(MusicDetailAltClickListener(this, info))
                // The topic label needs both a nonzero id and a non-empty name; its text and
                // listener are set either way.
                itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).visibility = if (info.topicId == 0 || info.topicName.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).text = info.topicName
                itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).setOnClickListener(TopicClickListener(this, info))
                // Uses the same rule as the topic label, applied to tagId and tagName.
                itemView.findViewById<MarqueeText>(R.id.biaoqian_text_dongtai).visibility = if (info.tagId == 0 || info.tagName.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                itemView.findViewById<MarqueeText>(R.id.biaoqian_text_dongtai).text = info.tagName
                itemView.findViewById<MarqueeText>(R.id.biaoqian_text_dongtai).setOnClickListener(TagClickListener(this, info))
                // isPrivate 0 and 1 have their own labels; any other value, including negatives,
                // falls to the third label.
                itemView.findViewById<MarqueeText>(R.id.private_tip_text).text = when (info.isPrivate) {
                    0 -> "公开"
                    1 -> "好友可见"
                    else -> "私密(仅自己可见)"
                }
                // the privacy tip stays hidden, also for the video's owner
                itemView.findViewById<MarqueeText>(R.id.private_tip_text).visibility = if (info.userInfo.userId == fragment.mContext.userID) {
                    View.GONE
                } else {
                    View.GONE
                }
                itemView.findViewById<MarqueeText>(R.id.private_tip_text).setOnClickListener(PrivateTipClickListener(itemView, REQUEST_CODE, this, info))
                // The external link shows only when both its URL and its name are present.
                itemView.findViewById<MarqueeText>(R.id.good_text_dongtai).visibility = if (info.externalUrl.isNullOrEmpty() || info.externalName.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                itemView.findViewById<MarqueeText>(R.id.good_text_dongtai).text = info.externalName
                itemView.findViewById<MarqueeText>(R.id.good_text_dongtai).setOnClickListener(ExternalLinkClickListener(this, info))

                itemView.findViewById<TypeFaceTextView>(R.id.name_text_vod).text = "@" + info.userInfo.nickname
                // The nickname and the avatar each get their own UserInfoClickListener instance,
                // built from the same key and entry.
                itemView.findViewById<TypeFaceTextView>(R.id.name_text_vod).setOnClickListener(UserInfoClickListener(REQUEST_CODE, this, info))
                // praiseNum and commentNum are assigned to the views as text directly.
                itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).text = info.praiseNum
                itemView.findViewById<TypeFaceTextView>(R.id.pinglun_text_part).text = info.commentNum
                itemView.findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).text = "分享"

                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUrlReal(info.url)
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(info.url, "", 2)
                // Remote entries without a photo build the thumbnail path by appending the
                // getOssVodThumb() suffix to the video URL.
                val path: String = if (info.photo.isNullOrEmpty()) {
                    info.url + getOssVodThumb()
                } else {
                    info.photo
                }
                val imageView = itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView
                fragment.getImgInfo(info, path, imageView)
                setImageURL(itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView, path, 0)
                // Review mode swaps the like/comment/share bar for the vote bar. The vote buttons
                // are still bound below in both modes.
                if (fragment.isShenheVod) {
                    itemView.findViewById<LinearLayout>(R.id.dianzan_pinglun_share_layout).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.toupiao_layout).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.dianzan_pinglun_share_layout).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.toupiao_layout).visibility = View.GONE
                }
                // Each isVote value from 1 to 4 selects exactly one button; any other value, such
                // as 0, leaves all four unselected.
                itemView.findViewById<TypeFaceTextView>(R.id.youxiu_confirm_text).isSelected = (info.isVote == 1)
                itemView.findViewById<TypeFaceTextView>(R.id.lianghao_confirm_text).isSelected = (info.isVote == 2)
                itemView.findViewById<TypeFaceTextView>(R.id.jige_confirm_text).isSelected = (info.isVote == 3)
                itemView.findViewById<TypeFaceTextView>(R.id.bujige_confirm_text).isSelected = (info.isVote == 4)
                // Each of the four vote buttons gets its own listener class, all built from the
                // adapter and the entry.
                itemView.findViewById<TypeFaceTextView>(R.id.youxiu_confirm_text).setOnClickListener(FirstVoteClickListener(this, info))
                itemView.findViewById<TypeFaceTextView>(R.id.lianghao_confirm_text).setOnClickListener(SecondVoteClickListener(this, info))
                itemView.findViewById<TypeFaceTextView>(R.id.jige_confirm_text).setOnClickListener(ThirdVoteClickListener(this, info))
                itemView.findViewById<TypeFaceTextView>(R.id.bujige_confirm_text).setOnClickListener(VoteClickListener(this, info))
            }


        }
    }

    /**
     * Always wraps the row in MainViewHolder, the only holder type initView binds.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }
}
