/*
 * Holds a server url, port and version with defaults, plus the names of its table and columns.
 */
package com.obleza.obsidian.store.resources

data class ServerConfig(
  val url: String = "http://api.service.example",
  val port: Int = 8080,
  val version: Int = 4
) {
  companion object{
    const val TABLE = "ServerConfig"
    const val url_name = "url"
    const val port_name = "port"
    const val version_name = "version"
  }
}
