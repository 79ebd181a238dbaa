package app.appdata

/**
 * A promoted app from the app-list feed: its name, store url and icon url.
 */
class AppEntry(val name: String, val url: String, val icon: String)
