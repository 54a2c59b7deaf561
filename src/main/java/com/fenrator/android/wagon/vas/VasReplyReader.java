package com.fenrator.android.wagon.vas;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fenrator.android.wagon.vas.transfer.model.Bank;
import com.fenrator.android.wagon.vas.transfer.model.BankAccount;
import com.fenrator.android.wagon.vas.tv.model.CableTVPackage;
import com.fenrator.android.wagon.vas.tv.model.SmartCard;

import java.util.ArrayList;

import api.ApiClient;
import json.JsonUtils;

/**
 * Turns the reply text of a value-added-services request into the type its callback expects.
 * kind: 8 tvCardDetails (SmartCard), 9 accountDetails (BankAccount), 11 cablePackages
 * (List of CableTVPackage), 13 transferToBank and 16 payForElectricity (the reply text, e.g. the
 * meter token), 14 banks (List of Bank, from the "data" member of a page that also carries
 * "next"), 15 changTvPackage and 17 renewTvPackage (Boolean).
 */
public final class VasReplyReader implements ApiClient.ReplyReader {
    public final int kind;

    public VasReplyReader(int kind) {
        this.kind = kind;
    }

    @Override
    public Object read(String reply) {
        switch (kind) {
            case 8:
                return JsonUtils.fromJson(SmartCard.class, reply);
            case 9:
                return JsonUtils.fromJson(BankAccount.class, reply);
            case 11:
                return JsonUtils.fromJsonList(CableTVPackage.class, reply);
            case 14:
                return JsonUtils.gson.fromJson(JsonParser.parseString(reply).getAsJsonObject().get("data"),
                        TypeToken.getParameterized(ArrayList.class, Bank.class).getType());
            case 15:
            case 17:
                return JsonUtils.fromJson(Boolean.class, reply);
            default:
                // 13 and 16.
                return reply;
        }
    }
}
