/*
 * Tests Roll end to end by loading it into a StandInServer that prints to an in-memory buffer,
 * typing command lines and comparing the printed "to NAME: message" lines. start() runs before
 * each test with a fresh temporary plugins folder, so each test begins with the default config.
 * Channel-mode tests write config.yml and call start() again, so that enabling reads
 * usesLegendChat: true. Random rolls are checked by collecting the distinct totals of 200 rolls
 * and comparing them with the expected range.
 */
package io.valvolia.roll;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Roll as the server stand-in loads it: each test types lines and reads what every receiver was sent.
 */
class RollTest {
    /**
     * What Steve gets from /roll 1. The codes are §c§l (red, bold) and §4§l (dark red, bold), as
     * the ChatColor stub maps them.
     */
    static final String CRITICAL = "\u00A7c\u00A7lSteve \u00A74\u00A7lfailed critically!";
    /**
     * Expected both for an argument that is no number and for any /roll typed at the console.
     */
    static final String USAGE = "Usage: /roll num, /roll num1+num2, /roll num1-num2 or /roll reload";

    @TempDir
    File plugins;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // The print stream flushes on each line into the buffer. Constructing the server also
        // points Bukkit's static server at it, so each test's server replaces the previous one.
        server = new StandInServer(new PrintStream(printed, true, StandardCharsets.UTF_8));
        // The test class loader supplies Roll's plugin.yml and packed config.yml, and Roll's data
        // folder becomes plugins/Roll.
        server.load(getClass().getClassLoader(), plugins);
    }

    /** Types the line and returns what it printed, a line for each message received. */
    List<String> type(String line) {
        // Clearing the buffer drops earlier output, including the "Enabled" line that load
        // printed, so only this line's messages are returned.
        printed.reset();
        server.type(line);
        return printed.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /** Rolls as Steve many times and returns the totals that Steve was sent, 1 for a critical failure. */
    Set<Integer> totals(String args, String tag) {
        Set<Integer> totals = new TreeSet<>();
        for (int i = 0; i < 200; i++) {
            // Steve's line is first in both modes: a broadcast reaches players before the console,
            // and the channel reaches players in the order they first typed.
            String line = type("Steve /roll " + args).get(0);
            assertTrue(line.startsWith("to Steve: " + tag), line);
            String message = line.substring(("to Steve: " + tag).length());
            // For example, "to Steve: [G] Steve rolled a 4" minus the prefix "to Steve: [G] "
            // leaves "Steve rolled a 4", which gives 4.
            totals.add(message.equals(CRITICAL) ? 1 : Integer.parseInt(message.replace("Steve rolled a ", "")));
        }
        return totals;
    }

    void setUsesLegendChat(boolean uses) throws Exception {
        // This overwrites the file that enabling copied. It takes effect only after /roll reload
        // or a new start().
        Files.writeString(new File(plugins, "Roll/config.yml").toPath(), "usesLegendChat: " + uses + "\n");
    }

    @Test
    void enablingWritesTheConfigAndRegistersThePermission() throws Exception {
        assertEquals("usesLegendChat: false\n", Files.readString(new File(plugins, "Roll/config.yml").toPath()));
        assertNotNull(server.getPluginManager().getPermission("roll.config.reload"));
    }

    @Test
    void rollBroadcastsADieFromOneToN() {
        assertEquals(List.of("to Steve: " + CRITICAL, "to CONSOLE: " + CRITICAL), type("Steve /roll 1"));
        assertEquals(Set.of(1, 2, 3, 4, 5, 6), totals("6", ""));
    }

    @Test
    void rollAddsToOrTakesFromTheDie() {
        assertEquals(List.of("to Steve: Steve rolled a 6", "to CONSOLE: Steve rolled a 6"), type("Steve /roll 1+5"));
        // A die of 1 to 6 plus 2 gives 3 to 8, and minus 2 gives -1 to 4.
        assertEquals(Set.of(3, 4, 5, 6, 7, 8), totals("6+2", ""));
        assertEquals(Set.of(-1, 0, 1, 2, 3, 4), totals("6-2", ""));
    }

    @Test
    void mistakesAreToldToTheSenderAlone() {
        assertEquals(List.of("to Steve: \u00A74There need to be numbers on either side of the + sign!"),
                type("Steve /roll +5"));
        assertEquals(List.of("to Steve: \u00A74There need to be numbers on either side of the - sign!"),
                type("Steve /roll 5-"));
        assertEquals(List.of("to Steve: \u00A74You only need one argument! format it like this: /roll num1+num2 or /roll num"),
                type("Steve /roll 6 2"));
        assertEquals(List.of("to Steve: " + USAGE), type("Steve /roll abc"));
        // Without a leading slash the line comes from the console.
        assertEquals(List.of("to CONSOLE: " + USAGE), type("roll 6"));
    }

    @Test
    void reloadNeedsAnOperatorAndSwitchesTheMode() throws Exception {
        assertEquals(List.of("to Steve: \u00A74You don't have permission to use this command!"), type("Steve /roll reload"));
        type("op Steve");
        setUsesLegendChat(true);
        // A successful reload sends nothing. Afterwards, results go to the channel, which reaches
        // players only, not the console.
        assertEquals(List.of(), type("Steve /roll reload"));
        assertEquals(List.of("to Steve: [G] " + CRITICAL), type("Steve /roll 1"));
    }

    @Test
    void channelModeSendsResultsToTheFocusedChannel() throws Exception {
        setUsesLegendChat(true);
        // This builds a second server over the same folder, so enabling reads the config written
        // just above.
        start();
        assertEquals(List.of("to Steve: \u00A74There need to be numbers on either side of the + sign!"),
                type("Steve /roll +5"));
        // Alex's line only brings him online. Its error reply is cleared by the next type() call.
        type("Alex /roll 6 2");
        assertEquals(List.of("to Steve: [G] " + CRITICAL, "to Alex: [G] " + CRITICAL), type("Steve /roll 1"));
        assertEquals(Set.of(1, 2, 3, 4, 5, 6), totals("6", "[G] "));
    }

    @Test
    void channelModeRollsTheWholeDie() throws Exception {
        setUsesLegendChat(true);
        start();
        assertEquals(Set.of(1, 2), totals("2+0", "[G] "));
        assertEquals(Set.of(1, 2), totals("2-0", "[G] "));
    }
}
