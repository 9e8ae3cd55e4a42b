package com.renrilin.friend.friend.helper

import android.content.Context
import android.content.Intent
import android.net.Uri

object MarketHelper {
    /**
     * 跳转到应用商店 market 通道
     */
    fun toMarket(context: Context, appPackage: String, marketPackage: String?): Boolean {
        val uri = Uri.parse("market://details?id=$appPackage")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When marketPackage is null, the system picks any app that can handle the intent.
        if (marketPackage != null) {
            intent.setPackage(marketPackage)
        }
        try {
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
