package com.tencent.mtt.game.base.utils;

/**
 * The player's servers: the game server (launch, topic circle, friends, engine plugins) and the
 * pay server, each for the live and the sandbox environment. The system property "app.server"
 * points them at another server (see com.evvenix.net.RetrofitClient.host).
 */
public class ServerConfig {
    public static String[] gameServers = {"http://gameplayer.service.example/", "http://sandbox.gameplayer.service.example/"};
    public static String[] payServers = {"http://pay.gameplayer.service.example/", "http://sandbox.pay.gameplayer.service.example/"};
}
