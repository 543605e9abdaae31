package com.privorix.ringvo.network

import com.google.gson.annotations.SerializedName

/**
 * 配对信息（对应服务器返回的"我的配对信息"）
 *
 * 字段以 my / otherParty 区分当前用户与对方的状态，
 * 以 inviter / invited 区分邀请人与被邀请人的信息。
 */
data class PairingInfo(
    val id: String,  // 配对ID
    val status: Int,  // 配对状态
    // 配对双方信息
    @SerializedName("inviterUserName") val inviterUserName: String?,  // 邀请人名字
    @SerializedName("inviterUserPhone") val inviterUserPhone: String?,  // 邀请人电话
    @SerializedName("invitedUserName") val invitedUserName: String?,  // 被邀请人名字
    @SerializedName("invitedUserPhone") val invitedUserPhone: String?,  // 被邀请人电话
    @SerializedName("inviterUserId") val inviterUserId: String?,  // 邀请人用户ID
    @SerializedName("invitedUserId") val invitedUserId: String?,  // 被邀请人用户ID
    @SerializedName("inviterAvatar") val inviterAvatar: String?,  // 邀请人头像URL
    @SerializedName("invitedAvatar") val invitedAvatar: String?,  // 被邀请人头像URL
    @SerializedName("inviterSex") val inviterGender: Int?,  // 邀请人性别
    @SerializedName("invitedSex") val invitedGender: Int?,  // 被邀请人性别
    // 配对双方状态
    @SerializedName("myOnlineStatus") val myOnlineStatus: Boolean,  // 我的在线状态
    @SerializedName("otherPartyOnlineStatus") val otherPartyOnlineStatus: Boolean,  // 对方在线状态
    @SerializedName("myWearStatus") val myWearStatus: Boolean,  // 我的佩戴状态
    @SerializedName("otherPartyWearStatus") val otherPartyWearStatus: Boolean,  // 对方佩戴状态
    @SerializedName("myConnectStatus") val myConnectStatus: Int,  // 我的连接状态
    @SerializedName("otherPartyConnectStatus") val otherPartyConnectStatus: Int,  // 对方连接状态
    @SerializedName("myMissStatus") val myMissStatus: Boolean,  // 我的 miss 状态
    @SerializedName("otherPartyMissStatus") val otherPartyMissStatus: Boolean,  // 对方 miss 状态
    // 分享开关
    @SerializedName("heShareWearing") val shareWearing: Boolean,  // 是否分享佩戴
    @SerializedName("heSharedHealth") val sharedHealth: Boolean,  // 是否分享健康数据
    // 关系信息
    @SerializedName("createBy") val createBy: String?,  // 创建者
    @SerializedName("updateBy") val updateBy: String?,  // 更新者
    @SerializedName("createTime") val createTime: String?,  // 创建时间
    @SerializedName("updateTime") val updateTime: String?,  // 更新时间
    @SerializedName("deleted") val deleted: Int?,  // 删除状态
    @SerializedName("togetherWearingDays") val togetherWearingDays: Int,  // 一起佩戴天数
    // 健康数据
    @SerializedName("data1") val data1: PairingHealthData?,
    @SerializedName("data2") val data2: PairingHealthData?,
    @SerializedName("inviterLastReportTime") val inviterLastReportTime: Boolean?,  // 邀请人最后上报时间
    @SerializedName("invitedLastReportTime") val invitedLastReportTime: Boolean?  // 被邀请人最后上报时间
)
