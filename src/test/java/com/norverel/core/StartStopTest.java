package com.norverel.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;

import com.norverel.ServerTest;
import standin.StandInPlayer;

class StartStopTest extends ServerTest {

    @Test
    void startWritesConfigRegistersCommandsAndStopSavesAndCleansUp() throws Exception {
        Path data = folder.resolve("plugins/NorveRel");
        assertEquals(Files.readString(Path.of("../src/main/resources/config.yml")), Files.readString(data.resolve("config.yml")));
        for (String c : List.of("hanafubuki", "trance", "startmace", "bloodbath", "kingsblade", "kingsevent", "dragonegg", "mythics", "mythicsadmin")) {
            assertTrue(server.console().command("/" + c), c);
            assertNotEquals(server.getPluginCommand(c).getUsage(), last(server.console().messages()), c);
        }
        assertTrue(server.log().stream().anyMatch(l -> l.contains("NorveRel enabled!")));

        StandInPlayer bob = op("Bob"), alice = op("Alice");
        bob.command("/trance");
        server.console().command("/kingsevent start Alice");
        server.tick(10);
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        assertNotNull(board.getTeam("MythicTrance"));
        assertNotNull(board.getTeam("GlowTrance"));
        assertTrue(alice.isGlowing());
        Files.delete(data.resolve("mythic_owners.yml"));

        server.stop();
        assertTrue(Files.readString(data.resolve("mythic_owners.yml")).contains(bob.getUniqueId() + ": Trance"));
        for (String t : List.of("MythicTrance", "GlowTrance", "GlowKingsBlade")) assertNull(board.getTeam(t), t);
        assertFalse(alice.isGlowing());
        assertTrue(server.log().contains("INFO: NorveRel disabled."));
        assertEquals(List.of(), server.errors());
    }
}
