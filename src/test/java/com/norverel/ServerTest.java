package com.norverel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Starts the stand-in server with NorveRel loaded from the build's classes, as the server loads it.
 */
public abstract class ServerTest {

    @TempDir
    protected Path folder;
    protected StandInServer server;

    @BeforeEach
    void startServer() {
        start();
    }

    @AfterEach
    void stopServer() {
        if (server != null) server.stop();
    }

    /** Starts the server; config lines, if any, are written to the plug-in's config.yml first. */
    protected void start(String... configLines) {
        try {
            if (configLines.length > 0) {
                Path dataFolder = Files.createDirectories(folder.resolve("plugins/NorveRel"));
                Files.writeString(dataFolder.resolve("config.yml"), String.join("\n", configLines));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server = StandInServer.start(folder.toFile());
        server.loadPlugin(new File("target/classes"));
    }

    /** Stops and starts the server again on the same folder. */
    protected void restart(String... configLines) {
        server.stop();
        server = null;
        start(configLines);
    }

    protected StandInPlayer op(String name) {
        return server.op(name);
    }

    protected StandInPlayer join(String name) {
        return server.join(name);
    }

    /** Gravity Slam with the Bloodbath in hand: right-click, up to y 74, down to 73, then lands from a 10-block fall. */
    protected void slam(StandInPlayer player) {
        player.rightClick();
        server.tick(1);
        player.tp(0, 74, 0);
        server.tick(1);
        player.tp(0, 73, 0);
        server.tick(1);
        player.tp(0, 64, 0);
        server.tick(1);
    }

    protected static String last(java.util.List<String> lines) {
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }
}
