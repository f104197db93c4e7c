/*
 * Nested holder for one on/off flag, reached as settings.group.state.enabled and starting false,
 * with a shared instance.
 */
package cn.m4399.analy

class BasicInfoOptions {
    class Holder {

        class Section { // 分组

            class Flag {
                var enabled = false
            }

            val state = Flag()
        }

        val group = Section()
    }

    val settings = Holder()

    companion object {
        val instance = BasicInfoOptions()
    }
}
