/*
 * Runs a clicker game in one Swing window with absolute layout. The constructor shows a title
 * screen, and Play swaps it for the game screen, where each click on the dirt block adds
 * multiplier blocks to b. Shop and Upgrades hide the game controls and build fresh item panels
 * whose buy buttons spend b on auto clickers or a one-time pickaxe, and their X buttons restore
 * the game controls. The auto clicker is a javax.swing.Timer that is rebuilt at the current speed
 * after each purchase or load. Save and Load copy the game fields to and from a DataStorage object
 * serialized in save.dat.
 */
package main;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class Main {
	
	private JFrame window;
	private JButton startButton, block, shop, exit, buy1, upgrade, exit2, buy2, saveB, loadB;
	private JPanel titleBox, start, countPanel, shopPanel, shopMenu, exitShop, aPanel, buyP1, upgradePanel, upgradeMenu, exitShop2, wPanel, buyW, save, load;
	private JLabel title, count, shopMenuTitle, upgradeMenuTitle;
	private JTextArea aClicker, wooden;
	private Container con;
	private Font titleFont = new Font("Times New Roman", Font.PLAIN, 100);
	private Font startFont = new Font("Times New Roman", Font.PLAIN, 80);
	private Font shopFont = new Font("Times New Roman", Font.ITALIC, 100);
	private Font exitFont = new Font("Times New Roman", Font.BOLD, 20);
	private Border ACBorder = new LineBorder(Color.orange, 4);
	private Border boughtBorder = new LineBorder(Color.blue, 4);
	
	/**
	 * There is one listener instance per action, and each just forwards its event to the matching
	 * Main method. The Save and Load listeners are anonymous classes created inside gameScreen
	 * instead.
	 */
	private TitleScreenHandler handler = new TitleScreenHandler();
	private blockHandler bHandler = new blockHandler();
	private shopHandler sHandler = new shopHandler();
	private exitHandler eHandler = new exitHandler();
	private buy1Handler b1Handler = new buy1Handler();
	private upgradeHandler uHandler = new upgradeHandler();
	private exit2Handler e2Handler = new exit2Handler();
	private counter10Handler c10Handler = new counter10Handler();
	
	/**
	 * Replaced by setTimer and null until the first auto clicker purchase or a load that carries
	 * one, which is why updateLoad and the Load handler check it.
	 */
	public Timer timer;
	/**
	 * Count of auto clickers bought. It only appears on buy1, since each Timer tick adds one block
	 * no matter how many are owned.
	 */
	public int b1Amt = 0;
	public int b = 0; // Blockcount
	public int b1Price = 10; //Original b1price (will change)
	public int wPrice = 500; //wooden pick price
	public String s = "Shop";
	public String u = "Upgrades";
	/**
	 * Tick delay in milliseconds. buyAC shrinks it and setTimer reads it, so a new value only
	 * takes effect once updateTimer rebuilds the Timer.
	 */
	public int speed = 10000; // 10 sec
	/**
	 * Blocks added per click on the block: 1 until updateCounter sets it to 10.
	 */
	public int multiplier = 1;
	/**
	 * Records whether a Timer has been started, so updateTimer knows whether an old one must be
	 * stopped first.
	 */
	public boolean on = false;
	/**
	 * Pickaxe ownership: it stops updateCounter from charging twice and makes openUpgrade draw the
	 * purchased state.
	 */
	public boolean bought = false;
	
	/**
	 * Builds only the frame and the title screen; the game controls are created later by
	 * gameScreen when Play is pressed.
	 */
	public Main() {
		
		//Creating the window
		window = new JFrame();
		// The fixed size and setResizable(false) keep every absolute bound below inside the
		// visible window.
		window.setSize(1920,1080);
		window.getContentPane().setBackground(Color.black);
		// With a null layout, each component added to the content pane needs setBounds or it is
		// not shown.
		window.setLayout(null);
		window.setTitle("Mine Clicker - Created by Pat Sample");
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		window.setResizable(false);
		con = window.getContentPane();
		
		//Creating the title panel
		titleBox = new JPanel();
		titleBox.setBounds(660, 110, 600, 200);
		titleBox.setBackground(Color.black);
		title = new JLabel("Mine Clicker");
		title.setForeground(Color.white);
		title.setFont(titleFont);
		
		//Creating the "Play" button
		start = new JPanel();
		start.setBounds(860, 810, 200, 200);
		start.setBackground(Color.black);
		startButton = new JButton("Play");
		startButton.setBackground(Color.black);
		startButton.setForeground(Color.white);
		startButton.setFont(startFont);
		startButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		startButton.setFocusPainted(false);
		startButton.setBorder(null);
		startButton.setContentAreaFilled(false);
		startButton.addActionListener(handler);
		
		
		
		//Adding to window
		titleBox.add(title);
		start.add(startButton);
		con.add(titleBox);
		con.add(start);
		// Shown last, so the title components are already in the content pane when the frame first
		// paints.
		window.setVisible(true);
		
		
		
	}
	
	/**
	 * Hides the title panels rather than removing them, then builds and adds the game controls.
	 * The Play button is hidden on its first click, so these components are created once.
	 */
	public void gameScreen() {
		
		//Remove title screen
		titleBox.setVisible(false);
		start.setVisible(false);
		
		//Dirt Block
		
		block = new JButton();
		block.setBounds(810, 390, 300, 300);
		block.addActionListener(bHandler);
		try {
			// If the resource is missing, getResourceAsStream returns null and ImageIO.read
			// throws. The exception is printed and the block stays a blank but clickable button.
			Image img =	ImageIO.read(getClass().getResourceAsStream("/blocks/dirt.png"));	
			block.setIcon(new ImageIcon(img));
		} catch(Exception e) {
			System.out.println(e);
		}
		block.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		block.setFocusPainted(false);
		block.setBorder(null);
		block.setContentAreaFilled(false);
		
		
		
		//Block counter
		countPanel = new JPanel();
		countPanel.setBackground(Color.black);
		countPanel.setBounds(660, 50, 600, 200);
		count = new JLabel("Blocks: " + b);
		count.setForeground(Color.white);
		count.setFont(startFont);
		
		// Shop button
		shopPanel = new JPanel();
		shopPanel.setBackground(null);
		shopPanel.setBounds(5,920,250,150);
		shop = new JButton(s);
		shop.setBackground(Color.black);
		shop.setForeground(Color.white);
		shop.setFont(startFont);
		shop.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		shop.setFocusPainted(false);
		shop.addActionListener(sHandler);
		shop.setBorder(null);
		shop.setContentAreaFilled(false);
		
		
		// Upgrade button
		
		upgradePanel = new JPanel();
		upgradePanel.setBackground(null);
		upgradePanel.setBounds(1560,920,330,150);
		upgrade = new JButton(u);
		upgrade.setBackground(Color.black);
		upgrade.setForeground(Color.white);
		upgrade.setFont(startFont);
		upgrade.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		upgrade.setFocusPainted(false);
		upgrade.addActionListener(uHandler);
		upgrade.setBorder(null);
		upgrade.setContentAreaFilled(false);
		
		//Save button
		
		save = new JPanel();
		save.setBounds(1700, 5, 200, 200);
		save.setBackground(Color.black);
		saveB = new JButton("Save");
		saveB.setBackground(Color.black);
		saveB.setForeground(Color.white);
		saveB.setFont(startFont);
		saveB.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		saveB.setFocusPainted(false);
		saveB.setBorder(null);
		saveB.setContentAreaFilled(false);
		// Copies each game field into a new DataStorage and serializes it to save.dat in the
		// working directory, overwriting any earlier save. wPrice is not stored and stays 500.
		saveB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileOutputStream fos;
				try {
					fos = new FileOutputStream("save.dat");
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					ObjectOutputStream oos = new ObjectOutputStream(bos);
					DataStorage dStorage = new DataStorage();
					dStorage.b = b;
					dStorage.b1Price = b1Price;
					dStorage.speed = speed;
					dStorage.b1Amt = b1Amt;
					dStorage.multiplier = multiplier;
					dStorage.on = on;
					dStorage.bought = bought;
					dStorage.timer = timer;
					oos.writeObject(dStorage);
					// Closing the ObjectOutputStream flushes the buffer and closes the file stream
					// beneath it.
					oos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		//Load button
		
		
		load = new JPanel();
		load.setBounds(5, 5, 200, 200);
		load.setBackground(Color.black);
		loadB = new JButton("Load");
		loadB.setBackground(Color.black);
		loadB.setForeground(Color.white);
		loadB.setFont(startFont);
		loadB.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		loadB.setFocusPainted(false);
		loadB.setBorder(null);
		loadB.setContentAreaFilled(false);
		loadB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try (FileInputStream fis = new FileInputStream("save.dat")) { // Closed even when reading fails
					BufferedInputStream bis = new BufferedInputStream(fis);
					ObjectInputStream ois =  new ObjectInputStream(bis);
					// A missing or unreadable save.dat throws IOException, and an unresolvable
					// class throws ClassNotFoundException. Both come before any field is assigned,
					// so the current state is kept and the error is printed.
					DataStorage dStorage = (DataStorage)ois.readObject();
					
					b = dStorage.b;
					b1Price = dStorage.b1Price;
					speed = dStorage.speed;
					b1Amt = dStorage.b1Amt;
					multiplier = dStorage.multiplier;
					on = dStorage.on;
					bought = dStorage.bought;
					if(timer != null) {
						timer.stop(); // Stop the clicker running before Load
					}
					// The Timer from the file is not started here; updateLoad rebuilds the clicker
					// at the loaded speed.
					timer = dStorage.timer;
					ois.close();
					
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
				
				// Runs even when reading failed, in which case the labels simply redraw the
				// unchanged state.
				updateLoad();
				
			}
		});
		
		
		
		
		//Adding to window
		save.add(saveB);
		load.add(loadB);
		upgradePanel.add(upgrade);
		countPanel.add(count);
		shopPanel.add(shop);
		con.add(load);
		con.add(save);
		con.add(upgradePanel);
		con.add(countPanel);
		con.add(block);
		con.add(shopPanel);
		
	}
	
	/**
	 * Refreshes every view of the game state after a load. buy1 and aClicker stay null until the
	 * shop has been opened once, hence the checks; openShop reads the same fields when it builds
	 * them later.
	 */
	public void updateLoad() {
		if(buy1 != null) {
			buy1.setText("Buy (" + b1Amt + ")");
		}
		if(aClicker != null) {
			aClicker.setText("Auto Clicker\n" + 
					"\"Buy an auto clicker that gives 1 block every 10 seconds\" (time is faster with each upgrade)\n" + 
					" Price: " + b1Price);
		}
		// Restarting through updateTimer keeps the loaded speed.
		if(timer != null) {
			// With on true from the save, updateTimer stops the loaded Timer before building a new
			// one; with on false it only sets on before starting one.
			updateTimer();
		}
		count.setText("Blocks: " + b);
		
	}
	
	/**
	 * Called for each click on the block. With the pickaxe, multiplier is 10, so 40 blocks become
	 * 50.
	 */
	public void blockCounter() {
		b += multiplier;
		count.setText("Blocks: " + b);
		
	}
	
	/**
	 * Each call hides the game controls and builds and adds a new shop view; earlier shop panels
	 * stay in the content pane, hidden by closeShop. This hides the upgrade button itself, the
	 * same component closeShop shows again.
	 */
	public void openShop() {
		block.setVisible(false);
		countPanel.setVisible(false);
		shopPanel.setVisible(false);
		upgrade.setVisible(false);
		save.setVisible(false);
		load.setVisible(false);
		
		// Shop menu title
		
		shopMenu = new JPanel();
		shopMenu.setBounds(660, 20, 600, 200);
		shopMenu.setBackground(Color.black);
		shopMenuTitle = new JLabel("<HTML><U>Shop</U></HTML>");
		shopMenuTitle.setForeground(Color.white);
		shopMenuTitle.setFont(shopFont);
		
		//shop menu exit
		
		exitShop = new JPanel();
		exitShop.setBackground(null);
		exitShop.setBounds(1800, 20, 100, 100);
		exit = new JButton("X");
		exit.setBackground(Color.black);
		exit.setForeground(Color.white);
		exit.setFont(exitFont);
		exit.addActionListener(eHandler);
		exit.setFocusable(false);
		exit.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		exit.setBorder(null);
		exit.setContentAreaFilled(false);
		
		//Auto clicker item panel
		
		aPanel = new JPanel();
		aPanel.setBounds(100, 150, 1300, 90);
		aPanel.setBackground(Color.black);
		aPanel.setBorder(ACBorder);
		
		//Auto clicker Item text
		String infoTxt = "Auto Clicker\n" + 
				"\"Buy an auto clicker that gives 1 block every 10 seconds\" (time is faster with each upgrade)\n" + 
				" Price: ";
		
		// b1Price is an int, so for ordinary prices this yields the price unchanged: 13 becomes
		// 1300, rounds to 1300, then 1300 / 100 = 13.
		aClicker = new JTextArea(infoTxt + Math.round(b1Price*100)/100);
		aClicker.setBounds(100, 150, 1100, 200);
		aClicker.setBackground(null);
		aClicker.setForeground(Color.white);
		aClicker.setFont(exitFont);
		aClicker.setLineWrap(true);
		aClicker.setEditable(false);
		aClicker.setFocusable(false);
	
		

		//Auto clicker acquire button
		
		buyP1 = new JPanel();
		buyP1.setBackground(null);
		buyP1.setBounds(1550, 170, 150, 60);
		// The label carries the owned count, which buyAC and updateLoad rewrite in place.
		buy1 = new JButton("Buy (" + b1Amt + ")");
		buy1.setBackground(null);
		buy1.setForeground(Color.white);
		buy1.setFont(exitFont);
		buy1.setFocusable(false);
		buy1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		buy1.setBorder(ACBorder);
		buy1.setContentAreaFilled(false);
		buy1.addActionListener(b1Handler);
		
		//Adding to window
		buyP1.add(buy1);
		aPanel.add(aClicker);
		exitShop.add(exit);
		shopMenu.add(shopMenuTitle);
		con.add(buyP1);
		con.add(aPanel);
		con.add(exitShop);
		con.add(shopMenu);
	}
	
	/**
	 * Must follow openShop, since it hides the panels that call created and shows the game
	 * controls exactly as openShop hid them.
	 */
	public void closeShop() {
		block.setVisible(true);
		countPanel.setVisible(true);
		shopPanel.setVisible(true);
		upgrade.setVisible(true);
		save.setVisible(true);
		load.setVisible(true);
		buyP1.setVisible(false);
		shopMenu.setVisible(false);
		exitShop.setVisible(false);
		aPanel.setVisible(false);
	}
	
	/**
	 * Follows the openShop pattern but hides upgradePanel rather than the upgrade button, and
	 * closeUpgrade shows upgradePanel again.
	 */
	public void openUpgrade() {
		block.setVisible(false);
		countPanel.setVisible(false);
		shopPanel.setVisible(false);
		upgradePanel.setVisible(false);
		save.setVisible(false);
		load.setVisible(false);
		
		// Upgrade menu title
		
		upgradeMenu = new JPanel();
		upgradeMenu.setBounds(660, 20, 600, 200);
		upgradeMenu.setBackground(Color.black);
		upgradeMenuTitle = new JLabel("<HTML><U>Upgrades</U></HTML>");
		upgradeMenuTitle.setForeground(Color.white);
		upgradeMenuTitle.setFont(shopFont);
		
		//Upgrade menu exit
		
		exitShop2 = new JPanel();
		exitShop2.setBackground(null);
		exitShop2.setBounds(1800, 20, 100, 100);
		exit2 = new JButton("X");
		exit2.setBackground(Color.black);
		exit2.setForeground(Color.white);
		exit2.setFont(exitFont);
		exit2.addActionListener(e2Handler);
		exit2.setFocusable(false);
		exit2.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		exit2.setBorder(null);
		exit2.setContentAreaFilled(false);
		
		//Wooden pickaxe item panel
		
		wPanel = new JPanel();
		wPanel.setBounds(100, 150, 1300, 90);
		wPanel.setBackground(Color.black);
		wPanel.setBorder(ACBorder);
		
		//Wooden pickaxe Item text
		
		wooden = new JTextArea("Wooden Pickaxe\n" + 
				"Gives 10 blocks every click\n" + 
				"Price: " + wPrice);
		wooden.setBounds(100, 150, 1100, 200);
		wooden.setBackground(null);
		wooden.setForeground(Color.white);
		wooden.setFont(exitFont);
		wooden.setLineWrap(true);
		wooden.setEditable(false);
		wooden.setFocusable(false);
		
	

		//Wooden pickaxe acquire button
		
		buyW = new JPanel();
		buyW.setBackground(null);
		buyW.setBounds(1550, 170, 150, 60);
		buy2 = new JButton("Buy");
		buy2.setBackground(null);
		buy2.setForeground(Color.white);
		buy2.setFont(exitFont);
		buy2.setFocusable(false);
		buy2.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		buy2.setBorder(ACBorder);
		buy2.setContentAreaFilled(false);
		buy2.addActionListener(c10Handler);
		
		//Change buy if already bought
		
		if(bought == true) {
			wPanel.setBorder(boughtBorder);
			buy2.setText("Purchased!");
			buy2.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			buy2.setBorder(boughtBorder);
		}
		
		//Adding to window
		buyW.add(buy2);
		exitShop2.add(exit2);
		wPanel.add(wooden);
		upgradeMenu.add(upgradeMenuTitle);
		con.add(buyW);
		con.add(wPanel);
		con.add(exitShop2);
		con.add(upgradeMenu);
	}
	
	/**
	 * Requires openUpgrade to have run, since it hides that call's panels before restoring the
	 * game controls.
	 */
	public void closeUpgrade() {
		block.setVisible(true);
		countPanel.setVisible(true);
		shopPanel.setVisible(true);
		upgradePanel.setVisible(true);
		save.setVisible(true);
		load.setVisible(true);
		buyW.setVisible(false);
		upgradeMenu.setVisible(false);
		exitShop2.setVisible(false);
		wPanel.setVisible(false);
	}
	
	/**
	 * Buys the pickaxe once. With b = 620 and wPrice 500, b drops to 120 and each block click then
	 * adds 10. Below 500 blocks, or once bought, a click does nothing. It only runs from buy2, so
	 * wPanel and buy2 already exist.
	 */
	public void updateCounter() {
		if(b >= wPrice && bought == false) {
			bought = true;
			b -= wPrice;
			count.setText("Blocks: " + b);
			multiplier = 10;
			wPanel.setBorder(boughtBorder);
			buy2.setText("Purchased!");
			buy2.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			buy2.setBorder(boughtBorder);
		}
	
		
	}
	
	/**
	 * Replaces the timer field with a new, unstarted Timer at the current speed, so the caller
	 * must stop the old one first or it keeps firing. Each tick adds one block regardless of b1Amt
	 * or multiplier, and it runs on the Swing event thread like the click handlers that also
	 * change b and count.
	 */
	public void setTimer() {
		//Timer
		timer = new Timer(speed, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b += 1;
				count.setText("Blocks: " + b);
			}
		});
	}
	
	/**
	 * The first call only sets on, because no Timer has run yet. Later calls stop the running one,
	 * and then a new Timer at speed replaces it and starts.
	 */
	public void updateTimer() {
		if(on == false) { // Start timer first time loaded
			on = true;
		
		}else if(on == true) {// Stop the old timer if not first time loaded
			timer.stop();
		}
		
		setTimer();
		timer.start();
	}
	
	public void buyAC() {
		// Nothing changes unless b covers the current price.
		if(b >= b1Price) {
			b -= b1Price;
			count.setText("Blocks: " + b);
			b1Amt += 1;
			buy1.setText("Buy (" + b1Amt + ")");
			// The price grows by its own 0.6 power and is then truncated: 10 + 3.98 gives 13, then
			// 13 + 4.66 gives 17.
			b1Price = (int) (b1Price+Math.pow(b1Price, 0.6));
			aClicker.setText("Auto Clicker\n" + 
					"\"Buy an auto clicker that gives 1 block every 10 seconds\" (time is faster with each upgrade)\n" + 
					" Price: " + b1Price);
			// Cuts the delay by speed minus speed^(1/1.01). From 10000 ms, 10000^0.990 ≈ 9128, so
			// 872 ms is removed and speed becomes 9128.
			double timerSpeed = speed-Math.pow(speed, 1/1.01);
			speed -= Math.round(timerSpeed);
			// Rebuilds the clicker so the shorter delay applies at once.
			updateTimer();
		}
	}
	
	public class TitleScreenHandler implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			
			gameScreen();
			
		}
	}
	public class blockHandler implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			
			blockCounter();
			
		}
	}
	public class shopHandler implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			
			openShop();
			
		}
	}
	public class exitHandler implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			
			closeShop();
			
		}
	}
	public class exit2Handler implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			
			closeUpgrade();
			
		}
	}
	public class buy1Handler implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			
			buyAC();
			
		}
	}
	public class upgradeHandler implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			
			openUpgrade();
			
		}
	}
	/**
	 * Wired to buy2 in openUpgrade, so updateCounter is the pickaxe purchase rather than a counter
	 * refresh.
	 */
	public class counter10Handler implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			
			updateCounter();
			
		}
	}
	
	
	/**
	 * The constructor builds and shows the window, so creating Main is all main has to do.
	 */
	public static void main(String[] args) {
		new Main();

	}
}
