/*
 * Derives built-in event names from the namespace held in UserInfoStore: an empty namespace
 * selects the plain names, and any other value selects the fork variants.
 */
package cn.m4399.analy

class AppEvents {

    companion object Names {
        /**
         * 内置事件名，分 fork 与非 fork 版本；命名空间为空时为非 fork 版本
         */
        @JvmStatic
        val isNamespaceEmpty: Boolean
            get() = UserInfoStore.getNamespace().length == 0

        /**
         * Reread from UserInfoStore on every access, so the names follow later namespace changes.
         */
        private val namespace: String
            get() {
                return UserInfoStore.getNamespace()
            }

        /**
         * With namespace "ns", "click" becomes "click:ns"; with an empty namespace the name is
         * returned unchanged.
         */
        private fun attachNamespace(name: String): String {
            return if (!isNamespaceEmpty) {
                name + ":" + namespace
            } else {
                name
            }
        }

        /**
         * 应用启动事件
         */
        @JvmStatic
        val appStartEvent: String
            get() =
                if (isNamespaceEmpty) "\$AppStart" else "\$AppStart_fork"

        /**
         * 应用结束事件
         */
        @JvmStatic
        val appEndEvent: String
            get() =
                if (isNamespaceEmpty) "\$AppEnd" else "\$AppEnd_fork"

        /**
         * 命名空间不为空时，在事件名后追加 ":命名空间"
         */
        @JvmStatic
        fun withNamespace(name: String): String {
            return attachNamespace(name)
        }
    }
}
