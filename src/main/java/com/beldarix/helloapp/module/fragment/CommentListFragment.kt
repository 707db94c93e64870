package com.beldarix.helloapp.module.fragment

/**
 * 描述：评论列表发出的事件。列表行点击回复发 ReplyEvent，删除评论发 DeleteCommentEvent，
 * 由打开的评论列表（CommentListDialogFragment）或评论详情处理
 */
class CommentListFragment {

    /**
     * 删除评论
     * isCommentDetail 为 true 时由评论详情处理，否则由评论列表处理
     */
    class DeleteCommentEvent {
        var isCommentDetail = false
        var commentId = 0
        var isFirstComment = false
    }

    /**
     * 回复评论：replyId 被回复的评论，contentHint 输入框提示
     */
    class ReplyEvent {
        var replyId = 0
        var contentHint = ""
    }
}
