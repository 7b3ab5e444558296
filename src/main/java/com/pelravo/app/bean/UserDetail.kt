/*
 * Holds one user's profile as a mutable data class extending BaseItem, with every field nullable.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

/**
 * Birthplace and nation come as id strings with matching display strings beside them
 * (birthplaceProvince, nationStr), while residence has ids only and user nests a User object.
 */
data class UserDetail(
    var id:String?,
    var idCard:String?,
    var birthday:String?,
    var nationId:String?,
    var birthplaceProvinceId:String?,
    var birthplaceCityId:String?,
    var birthplaceCountyId:String?,
    var residenceProvinceId:String?,
    var residenceCityId:String?,
    var residenceCountyId:String?,
    var blOneChild:String?,
    var sex:String?,
    var education:String?,
    var blMarriage:String?,
    var sysUserId:String?,
    var user: User?,
    var nationStr:String?,
    var educationStr:String?,
    var birthplaceProvince:String?,
    var birthplaceCity:String?,
    var birthplaceCounty:String?
):BaseItem()
