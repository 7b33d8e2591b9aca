package com.pelrodex.zzq.chess.entity;

import com.pelrodex.view.comment.entity.CommentDetailBean;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of the ChessHotCommentBean api (see the net helper), as Gson reads it.
 */
public class ChessHotCommentBean implements Serializable {
    private List<CommentDetailBean> list;
    private int total_size;

    public List<CommentDetailBean> getList() {
        return list;
    }

    public void setList(List<CommentDetailBean> list) {
        this.list = list;
    }

    public int getTotal_size() {
        return total_size;
    }

    public void setTotal_size(int total_size) {
        this.total_size = total_size;
    }
}
