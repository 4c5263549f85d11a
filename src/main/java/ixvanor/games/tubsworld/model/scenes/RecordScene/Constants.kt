/*
 * Holds the record scene's shared names and values: user-data and score file names, two
 * update-flag keys, a network error text and three index numbers, mostly exposed to Java as plain
 * fields.
 */
package ixvanor.games.tubsworld.model.scenes.RecordScene

object Constants {
    const val DATALEVELS_FILENAME = "levelscompletet.user.data"
    @JvmField
    var TOP10_FILENAME = "topten.scr"

    @JvmField
    var DATAGAME_FILENAME = "alias.user.data"
    @JvmField
    var DATAGAME_SHAREFACEBOOK = "sharefacebook.user.data"

    @JvmField
    var DATAGAME_UPDATED_TOP10_HRZMKR = "update_hrzmkr"
    @JvmField
    var DATAGAME_UPDATED_TOP10_GOOGLE = "update_google"

    var NETWORK_ERROR = "Network error"

    @JvmField
    var INDEX_SENDED_HRZMKR = 5
    @JvmField
    var INDEX_SENDED_GOOGLE = 7
    @JvmField
    var INDEX_SENDED_FACEBOOK = 8
}
