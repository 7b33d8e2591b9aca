/*
 * Groups the data for one tribe into a single object: recruit criteria, header, summary items, the
 * member list, the is_bind flag and a BindMemberDetail. It offers getters only.
 */
package com.pelrodex.blct.tribe.entiy;

import com.pelrodex.blct.card.entity.SummaryItemBean;

import java.util.List;

public class TribeInfoEntity {

    private RecruitInfoEntity recruit;
    private TribeHeaderInfoEntity title;
    private List<SummaryItemBean> summary;
    private List<TribeMemberEntity> members;

    /**
     * Primitive, so a missing value reads as false; the getter name isIs_bind follows from the
     * field name.
     */
    private boolean is_bind;
    private BindMemberDetail bind_member_detail;


    public BindMemberDetail getBind_member_detail() {
        return bind_member_detail;
    }

    public List<TribeMemberEntity> getMembers() {
        return members;
    }

    public RecruitInfoEntity getRecruit() {
        return recruit;
    }

    public List<SummaryItemBean> getSummary() {
        return summary;
    }

    public TribeHeaderInfoEntity getTitle() {
        return title;
    }


    public boolean isIs_bind() {
        return is_bind;
    }
}
