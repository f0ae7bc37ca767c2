/*
 * String keys for the role map a game passes to MpayOverseaApi.syncRoleInfo, which forwards it to
 * RoleUploadTask. Ids and names are sent as separate keys.
 */
package com.netease.mpay.oversea;

public class RoleInfoKeys {
    public static final String KEY_ROLE_ID = "role_id";

    public static final String KEY_VIP = "vip";

    public static final String KEY_ROLE_NICKNAME = "nickname";

    public static final String KEY_HOST_ID = "host_id";

    public static final String KEY_HOST_NAME = "host_name";

    public static final String KEY_REGION_ID = "region_id";

    public static final String KEY_REGION_NAME = "region_name";

    /*
    * 种族或门派
    */
    public static final String KEY_MENPAI_ID = "menpai_id";
    public static final String KEY_MENPAI_NAME = "menpai_name";

    /*
    * 职业或角色
    */

    public static final String KEY_ROLE_TYPE_ID = "type_id";
    /**
     * The type keys have no role prefix: they are type_id and type_name, unlike role_id.
     */
    public static final String KEY_ROLE_TYPE_NAME = "type_name";

    /*
    * 帮派或公会
    */

    public static final String KEY_GANG_ID = "gang_id";
    public static final String KEY_GANG_NAME = "gang_name";

    public static final String KEY_CAPABILITY = "capability";

    public static final String KEY_ROLE_GRADE = "grade";
}
