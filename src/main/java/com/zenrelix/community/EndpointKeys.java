/*
 * Decodes four strings once, when the class is initialized: two private and two public.
 * buildEndpoint passes Sha1Helper.sha1Hex the command name placed between two more decoded strings
 * and returns its result.
 */
package com.zenrelix.community;

import com.zenrelix.common.Sha1Helper;

import decoder.StringDecoder;

public abstract class EndpointKeys {
    private static final String primaryKey = StringDecoder.decode(-4581849900867251219L);
    private static final String secondaryKey = StringDecoder.decode(-4581850016831368211L);
    public static final String tokenKey = StringDecoder.decode(-4581850128500517907L);
    public static final String sessionKey = StringDecoder.decode(-4581850171450190867L);

    public static String buildEndpoint(String commandName) {
        return Sha1Helper.sha1Hex(StringDecoder.decode(-4581849673233984531L) +  commandName + StringDecoder.decode(-4581849789198101523L));
    }
}
