package cn.m4399.analy

internal class ConfigFetcher2 {
    @Throws(Exception::class)
    fun fetch(configRequestBody: ConfigRequestBody): ConfigResponse {
        // A new client is built on every call, always using the current config URL.
        val apiClient = ApiClient(ServerEnvironment.getInstance().getConfigUrl())
        return apiClient.postRequest(configRequestBody, ConfigResponse::class.java)
    }
}
