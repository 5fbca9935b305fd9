package app.util;

import app.chat2.ChatDispatcher;

import com.ixvinix.talrenor.global.component.DispatcherProvider;


import kotlin.text.Regex;

public final class PingParser {
    public final DispatcherProvider dispatcher = new ChatDispatcher(1);
    public final Regex transmittedRegex = new Regex("(\\d+) packets transmitted");
    public final Regex receivedRegex = new Regex("(\\d+) received");
    public final Regex lossRegex = new Regex("(\\d+)% packet loss");
    public final Regex rttRegex = new Regex("([\\d.]+)/([\\d.]+)/([\\d.]+)/([\\d.]+) ms");

    // parse (ping output to a result) stands in PingParserUnused.java, out of the build.
}
