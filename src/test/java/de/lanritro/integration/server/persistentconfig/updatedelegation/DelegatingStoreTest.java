/*
 * Checks that a State over DelegatingStore answers reads from its own map, seeded by the
 * receiver's firstLoad, while each change is queued on the receiver's commandQueue as a Command in
 * call order. Replaying those commands on the same seed must give the same content. The second
 * test fixes how commands compare for equality.
 */
package de.lanritro.integration.server.persistentconfig.updatedelegation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import de.lanritro.integration.server.persistentconfig.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DelegatingStoreTest {

  @Test
  void readsAreServedLocallyAndEveryChangeReachesTheReceiverInOrder() {
    // The receiver only supplies the seed {old=0} through firstLoad; its init does nothing, so
    // everything checked afterwards comes from DelegatingStore and the commands it queues.
    CommandReceiver receiver = new CommandReceiver() {
      @Override
      public void init(final List<String> parameters) {
      }

      @Override
      public Map<String, String> firstLoad(final Class<?> type) {
        return Collections.singletonMap("old", "0");
      }
    };
    State state = new State(new DelegatingStore(receiver), String.class);
    assertEquals("0", state.get("old"));
    state.set("a", "1");
    assertEquals("1", state.get("a"));
    state.set(Collections.singletonMap("b", "2"));
    state.remove("a");
    // The repeated "b" must arrive as one key, because the expected RemoveAllCommand holds the set
    // {b}.
    state.removeAll(Arrays.asList("b", "b"));
    state.replaceWith(Collections.singletonMap("c", "3"));
    assertEquals(Collections.singletonMap("c", "3"), state.getAll());
    state.removeAll();

    // Copies the queue into a List so it can be compared in order and cut with subList.
    List<Command> commands = new ArrayList<>(receiver.commandQueue);
    assertEquals(Arrays.asList(new SetCommand(String.class, "a", "1"), new SetAllCommand(String.class, Collections.singletonMap("b", "2")),
        new RemoveCommand(String.class, "a"), new RemoveAllCommand(String.class, Collections.singleton("b")),
        new ReplaceCommand(String.class, Collections.singletonMap("c", "3")), new ClearCommand(String.class)), commands);
    Map<String, String> applied = new HashMap<>(Collections.singletonMap("old", "0"));
    // Replays the first five commands on the seed: {old=0} becomes {old=0,a=1}, then
    // {old=0,a=1,b=2}, {old=0,b=2}, {old=0}, and the replace gives {c=3}. This matches getAll
    // before the final ClearCommand, which is left out.
    for (Command command : commands.subList(0, 5)) {
      command.execute(applied);
    }
    assertEquals(Collections.singletonMap("c", "3"), applied);
  }

  @Test
  void commandsAreEqualForTheSameClassTypeAndValues() {
    // Equality covers the command's kind, its type class and its values, and comparing with null
    // gives false rather than an exception.
    assertEquals(new ClearCommand(String.class).hashCode(), new ClearCommand(String.class).hashCode());
    assertNotEquals(new ClearCommand(String.class), new ClearCommand(Integer.class));
    assertNotEquals(new ClearCommand(String.class), new RemoveAllCommand(String.class, Collections.<String>emptySet()));
    assertNotEquals(new SetCommand(String.class, "a", "1"), new SetCommand(String.class, "a", "2"));
    assertNotEquals(new ClearCommand(String.class), null);
  }
}
