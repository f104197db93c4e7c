package cn.m4399.analy

class SessionStateHolder {

    /**
     * 通过 H5 和 原生互相激活，用于同步用户信息.
     *
     * @param state 原生统计 SDK序列化的用户相关信息.
     */
    fun restore(state: String) {
        store.restore(state)
    }

    /**
     * 将当前用户相关信息序列化.
     *
     * @return 序列化后的用户相关信息.
     */
    fun save(): String {
        return store.serialize()
    }

    /**
     * Holds no data of its own; the store reads and writes UserInfoStore directly.
     */
    private val store: SessionStateStore = SessionStateStore()
}
