/*
 * Decides whether BLE contact tracing may run, starts or stops it, and hands sign-in credentials
 * plus a server config to the Obsidian store. enableContactTracing runs three checks in turn and
 * returns quietly on the first that fails: the brand is a safety app, a client UUID exists, and
 * the cached team has tracing enabled. shutdownContactTracing checks only the brand.
 * passCredentialsToObsidian builds its server config from the app's first server URL through
 * getServerConfig and url_pattern.
 */
package com.solvelia.android.library.utils

import android.content.Context

import com.google.gson.JsonParser
import com.obleza.obsidian.ble.BleScanner
import com.obleza.obsidian.ble.GattServer
import com.obleza.obsidian.store.ObsidianDbRepository
import com.obleza.obsidian.store.resources.ServerConfig
import com.solvelia.android.library.cache.TMDataProvider
import com.solvelia.android.library.info.AppInfo
import com.solvelia.android.library.info.BrandInfo
import com.solvelia.apilib.android.api.ObleZaCredentials

import io.ktor.http.Url

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

public class BleUtils {

    companion object {
        val url_pattern = "\\A[a-z][a-z0-9+\\-.]*://([a-z0-9\\-._~%!$&'()*+,;=]+@)?([a-z0-9\\-._~%]+|\\[[a-z0-9\\-._~%!$&'()*+,;=:]+\\]):(?<port>[0-9]+)"


        @JvmStatic
        fun enableContactTracing(context: Context) {


            try {
                if (!isSafetyApp(context)) {
                    return
                }

                if (!FirstRunCheckerForBle.hasClientUuid(context)) {
                    return
                }

                if (!isContactTracingTeam(context)) {
                    return
                }

                val scanner = BleScanner(context.applicationContext)
                // The GATT server and the scan start 400 ms later on the IO dispatcher, once sign-in
                // has stored the credentials they read, outside the surrounding try, so their
                // failures are not caught here.
                GlobalScope.launch(Dispatchers.IO) {
                    delay(400)
                    GattServer.getInstance(context.applicationContext).enableBLe()
                    scanner.scan()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


        @JvmStatic
        fun shutdownContactTracing(context: Context) {

            if (!isSafetyApp(context)) {
                return
            }

            // Unlike the enable path, this passes the context as given rather than its
            // applicationContext.
            GattServer.getInstance(context).shutdownServer()
        }

        @JvmStatic
        fun isSafetyApp(context: Context): Boolean {
            val brandInfo = BrandInfo.getCurrentBrandInfo(context) ?: return false
            return brandInfo.isSafetyApp()
        }

        @JvmStatic
        fun isContactTracingTeam(context: Context): Boolean {
            try {
                val sessionModel = TMDataProvider.getCacheItem(context, "session.model")
                val object_session = JsonParser().parse(sessionModel)
                val team_id = object_session.asJsonObject.get("team_id").asInt


                // The session's team_id picks the cache key, e.g. 7 reads "r.teams.7"; tracing
                // counts as on only if that record's data.id is also 7 and contact_tracing_enabled
                // is true.
                val data_team = TMDataProvider.getCacheItem(context, "r.teams." + team_id)
                val object_team = JsonParser().parse(data_team)

                val team = object_team.asJsonObject.get("data").asJsonObject
                if (team_id == team.asJsonObject.get("id").asInt) {

                    if (team.asJsonObject.get("contact_tracing_enabled").asBoolean) {
                        return true
                    }
                }
            }catch (e : Exception){
                // Missing or malformed cached session/team data means tracing is off
            }
            return false
        }


        @JvmStatic
        fun getServerConfig(context: Context):ServerConfig {
            // Throws if there is no current app info or its server list is empty; only the first
            // server is used.
            val info = AppInfo.getCurrentAppInfo(context)!!

            val server_url = info.servers[0]

            // The port is the one the URL names (the pattern's third group); without one it falls
            // back to 443.
            var host = Url(server_url).host
            var port = url_pattern.toRegex().find(server_url)?.groupValues?.get(3)?.toInt() ?: 443

            return ServerConfig(host, port, 4)
        }


        @JvmStatic
        fun passCredentialsToObsidian(context: Context, credentials: ObleZaCredentials){

            // The writes run in the background, so this returns before the store holds the new
            // credentials and config.
            GlobalScope.launch(Dispatchers.IO) {
                // DELETE EXISTING SERVER CONFIG
                ObsidianDbRepository.getInstance(context).db.serverConfigDao().deleteServerConfig()
                // SET NEW CREDENTIALS AND SERVER CONFIG
                ObsidianDbRepository.getInstance(context).db.credentialsDao().setCredentials(credentials)
                ObsidianDbRepository.getInstance(context).db.serverConfigDao().setServerConfig(
                    getServerConfig(context)
                )
            }
        }

    }
}
