// Stand-in backend, coin wallets: balances, Google Play coin purchases credited once each, the platforms a user
// has paid with, and the debit of a gift's price (refused when the wallet holds too little).
package com.talnotec.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WalletApi {
    /** The gifts' prices in coins, by gift id (the app's WalletManager.availableGifts). */
    public static final int[] GIFT_PRICES = {25, 50, 100, 150, 250, 500, 1000, 2500};

    private final StubServer server;
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final Map<String, List<String>> platforms = new ConcurrentHashMap<>();
    private final Set<String> creditedPurchaseTokens = ConcurrentHashMap.newKeySet();

    WalletApi(StubServer server) {
        this.server = server;
        server.route("GET", "/wallet/balance", r -> Map.of("balance", balance(server.core.userId(r))));
        server.route("POST", "/wallet/payments", r -> {
            String userId = server.core.userId(r);
            JsonObject purchase = StubServer.GSON.fromJson(r.required("purchase"), JsonObject.class)
                    .getAsJsonObject("purchaseJson");
            String token = purchase.get("purchaseToken").getAsString();
            String product = purchase.has("productId") ? purchase.get("productId").getAsString()
                    : purchase.getAsJsonArray("productIds").get(0).getAsString();
            if (!product.startsWith("coins_")) throw new StubServer.Failure(400, "Unknown product " + product);
            if (!creditedPurchaseTokens.add(token)) throw new StubServer.Failure(400, "This purchase was already credited");
            int coins = Integer.parseInt(product.substring("coins_".length()));
            credit(userId, coins);
            addPlatform(userId, "google");
            return Map.of("msg", coins + " coins have been added to your wallet.");
        });
        server.route("GET", "/wallet/platforms", r -> Map.of("data", platforms.getOrDefault(server.core.userId(r), List.of())));
    }

    public int balance(String userId) {
        return balances.getOrDefault(userId, 0);
    }

    public void credit(String userId, int coins) {
        balances.merge(userId, coins, Integer::sum);
    }

    /** Records a payment platform ("google", "apple", "paywhirl", "woo"); the last one is the active one. */
    public void addPlatform(String userId, String platform) {
        platforms.computeIfAbsent(userId, k -> new ArrayList<>()).add(platform);
    }

    /** Takes a gift's price from the sender's wallet; refused when the gift is unknown or the wallet too poor. */
    public synchronized void payForGift(String userId, int giftId) {
        if (giftId < 0 || giftId >= GIFT_PRICES.length) throw new StubServer.Failure(422, "Unknown gift");
        int balance = balance(userId);
        if (balance < GIFT_PRICES[giftId]) throw new StubServer.Failure(402, "You don't have enough coins for this gift");
        balances.put(userId, balance - GIFT_PRICES[giftId]);
    }
}
