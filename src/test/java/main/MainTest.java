/*
 * Drives the game window the way a player would: each test clicks buttons by their visible text,
 * reads back the labels and buttons that are showing, and sometimes sets fields on Main directly
 * to reach a state quickly. All UI access goes through onEdt, so every read and click runs on the
 * Swing event thread and the test thread waits for it. Each test gets a fresh Main and window with
 * no save file, and its timer and window are torn down afterwards.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Plays the game through the buttons of its window, as a player does. Needs a display (Xvfb).
 */
class MainTest {

	private Main main;
	private Frame window;

	@BeforeEach
	void start() throws Exception {
		// Removing any leftover save keeps Load behaving the same in every test, including the
		// test that expects no file.
		new File("save.dat").delete();
		main = onEdt(Main::new);
		// Takes the first frame that is still displayable, which relies on close() disposing the
		// previous test's window.
		window = onEdt(() -> Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).findFirst().get());
	}

	@AfterEach
	void close() throws Exception {
		// Stops the timer before disposing so it cannot keep firing into a later test.
		onEdt(() -> {
			if(main.timer != null) {
				main.timer.stop();
			}
			window.dispose();
			return null;
		});
		new File("save.dat").delete();
	}

	@Test
	void startShowsTitleAndPlay() throws Exception {
		assertTrue(texts().containsAll(List.of("Mine Clicker", "Play")));
	}

	@Test
	void playShowsTheGameScreen() throws Exception {
		click("Play");
		List<String> texts = texts();
		assertFalse(texts.contains("Mine Clicker"));
		assertFalse(texts.contains("Play"));
		assertTrue(texts.containsAll(List.of("Blocks: 0", "Shop", "Upgrades", "Save", "Load")));
		assertEquals(300, onEdt(() -> block().getIcon().getIconWidth()));
	}

	@Test
	void eachClickOnTheBlockAddsOne() throws Exception {
		click("Play");
		for(int i = 1; i <= 3; i++) {
			clickBlock();
			assertTrue(texts().contains("Blocks: " + i));
		}
	}

	@Test
	void shopSellsAutoClickersAtARisingPrice() throws Exception {
		click("Play");
		click("Shop");
		assertTrue(texts().contains("Buy (0)"));
		// With main.b at 9 the Buy click changes nothing; at 30 it takes the price of 10, leaving
		// 20, and the price rises to 13 and then 17. Paying 13 leaves 20 - 13 = 7.
		onEdt(() -> main.b = 9);
		click("Buy (0)");
		assertEquals(9, onEdt(() -> main.b));
		assertTrue(price().endsWith("Price: 10"));
		onEdt(() -> main.b = 30);
		click("Buy (0)");
		assertEquals(20, onEdt(() -> main.b));
		assertTrue(price().endsWith("Price: 13"));
		click("Buy (1)");
		assertTrue(price().endsWith("Price: 17"));
		click("X");
		assertTrue(texts().containsAll(List.of("Blocks: 7", "Shop")));
		clickBlock();
	}

	@Test
	void autoClickerAddsBlocksFasterWithEachBuy() throws Exception {
		click("Play");
		click("Shop");
		onEdt(() -> main.b = 10);
		click("Buy (0)");
		Timer first = main.timer;
		assertEquals(9128, onEdt(() -> main.speed));
		assertTrue(onEdt(first::isRunning));
		// Lowering speed to 50 before the second buy lets the check that the new speed is below 50
		// prove the replacement timer was recomputed.
		onEdt(() -> main.speed = 50);
		// Setting main.b to exactly the price of 13 leaves 0 after buying, so reaching 3 can only
		// come from the running timer.
		onEdt(() -> main.b = 13);
		click("Buy (1)");
		// only the new, faster timer runs
		assertTrue(onEdt(() -> main.speed) < 50);
		assertFalse(onEdt(first::isRunning));
		// Polls for up to 5 seconds, every 20 ms, rather than waiting a fixed time.
		long end = System.currentTimeMillis() + 5000;
		while(onEdt(() -> main.b) < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(onEdt(() -> main.b) >= 3);
	}

	@Test
	void woodenPickaxeIsPaidOnceAndMinesTen() throws Exception {
		click("Play");
		click("Upgrades");
		onEdt(() -> main.b = 499);
		click("Buy");
		assertEquals(499, onEdt(() -> main.b));
		onEdt(() -> main.b = 500);
		click("Buy");
		assertEquals(0, onEdt(() -> main.b));
		// once bought, a click on it costs nothing
		onEdt(() -> main.b = 1000);
		click("Purchased!");
		assertEquals(1000, onEdt(() -> main.b));
		click("X");
		clickBlock();
		assertTrue(texts().contains("Blocks: 1010"));
		click("Upgrades");
		assertTrue(texts().contains("Purchased!"));
	}

	@Test
	void loadBringsBackTheSavedGameWithOneClickerAtItsSpeed() throws Exception {
		click("Play");
		click("Shop");
		// 510 pays 10 for a clicker and 500 for the pickaxe, leaving 0; one block click then adds
		// 10, which is the saved 10.
		onEdt(() -> main.b = 510);
		click("Buy (0)");
		click("X");
		click("Upgrades");
		click("Buy");
		click("X");
		clickBlock();
		click("Save");
		Timer before = main.timer;
		// Every field is changed after saving, so the assertions below show each value was read
		// back from the file.
		onEdt(() -> main.b = 77);
		onEdt(() -> main.b1Price = 99);
		onEdt(() -> main.b1Amt = 5);
		onEdt(() -> main.multiplier = 1);
		onEdt(() -> main.speed = 40);
		click("Load");
		assertTrue(texts().contains("Blocks: 10"));
		assertEquals(List.of(13, 1, 10, 9128), onEdt(() -> List.of(main.b1Price, main.b1Amt, main.multiplier, main.speed)));
		assertTrue(main.bought);
		assertFalse(onEdt(before::isRunning));
		assertTrue(onEdt(main.timer::isRunning));
		assertEquals(9128, onEdt(main.timer::getDelay));
	}

	@Test
	void loadWithoutSaveKeepsTheGame() throws Exception {
		click("Play");
		click("Shop");
		onEdt(() -> main.b = 15);
		click("Buy (0)");
		click("X");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// Captures stderr so the failed load's FileNotFoundException can be checked; the finally
		// block restores the stream even if the click throws.
		System.setErr(new PrintStream(err, true));
		try {
			click("Load");
		} finally {
			System.setErr(stderr);
		}
		assertTrue(err.toString().contains("FileNotFoundException"));
		// 15 minus the clicker price of 10 leaves "Blocks: 5", unchanged by the failed load.
		assertTrue(texts().contains("Blocks: 5"));
		assertEquals(List.of(13, 1, 9128, 9128), onEdt(() -> List.of(main.b1Price, main.b1Amt, main.speed, main.timer.getDelay())));
	}

	// Runs on the Swing thread, as the game's own events do.
	private static <T> T onEdt(Callable<T> call) throws Exception {
		// invokeLater queues the task, and get() blocks until it has run; an exception from the
		// task comes back wrapped in an ExecutionException.
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeLater(task);
		return task.get();
	}

	/**
	 * Walks the component tree depth-first and skips any component that is not showing, along with
	 * all its children, so buttons on hidden screens are never matched.
	 */
	private List<Component> showing(Container parent, List<Component> found) {
		for(Component c : parent.getComponents()) {
			if(c.isShowing()) {
				found.add(c);
				if(c instanceof Container) {
					showing((Container) c, found);
				}
			}
		}
		return found;
	}

	private List<String> texts() throws Exception {
		return onEdt(() -> {
			List<String> texts = new ArrayList<>();
			for(Component c : showing(window, new ArrayList<>())) {
				if(c instanceof JLabel) {
					texts.add(((JLabel) c).getText());
				} else if(c instanceof JButton) {
					texts.add(((JButton) c).getText());
				}
			}
			return texts;
		});
	}

	private String price() throws Exception {
		return onEdt(() -> showing(window, new ArrayList<>()).stream().filter(c -> c instanceof JTextComponent)
				.map(c -> ((JTextComponent) c).getText()).findFirst().get());
	}

	private JButton block() {
		// The block is the first showing button that has an icon.
		return (JButton) showing(window, new ArrayList<>()).stream()
				.filter(c -> c instanceof JButton && ((JButton) c).getIcon() != null).findFirst().get();
	}

	private void clickBlock() throws Exception {
		onEdt(() -> {
			block().doClick();
			return null;
		});
	}

	private void click(String text) throws Exception {
		onEdt(() -> {
			// If no showing button has exactly this text, get() throws and the test fails instead
			// of skipping the click.
			showing(window, new ArrayList<>()).stream()
					.filter(c -> c instanceof JButton && text.equals(((JButton) c).getText()))
					.map(c -> (JButton) c).findFirst().get().doClick();
			return null;
		});
	}
}
