/*
 * Holds three mutable strings: version name, version code (kept as text), and package name.
 */
package cn.m4399.analy.api

class AnalyticsAppInfo(var versionName: String,
                       var versionCode: String,
                       var packageName: String)
