/*
 * A Swing internal frame that connects over TCP to a display on port 5050. It lets the user drive
 * the display's menu keys, inputs, image sliders and option groups, and it mirrors the state the
 * display reports back. Each control action becomes a small byte frame built in the shared sendto
 * buffer, either by one of the synchronized sendCommad methods or by the Disconnect and Modify
 * handlers, which lock the same object. A background thread started by the constructor runs
 * taskManage, a state machine that polls the socket, checks each incoming frame's checksum and
 * routes it to handlers that enable, select or set the matching controls. The feature controls
 * start disabled and only those handlers switch them on, with Function_enable cleared meanwhile so
 * the listeners do not send the device's own state back to it.
 */
package com.solreza;

import com.constraints.GBC;
import com.constraints.IPAddressFormatter;
import com.constraints.JTextFiledConstraints;
import com.jalverel.Commad_read;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Holds the widgets, the socket with its streams, and the state read by the polling thread. The
 * constructor starts that thread, so polling begins as soon as the frame is built.
 */
public class Commad_IFrame extends JInternalFrame
{

	private static final long serialVersionUID = 1L;

	/**
	 * 状态定义
	 */

	private int state = 0;

	/**
	 * Seconds of silence counted by the keep-alive TimerTask. Every send from a control and every
	 * valid incoming frame reset it to 0, and Disconnect is clicked once it exceeds 15.
	 */
	private int Keep_live_TimeOut = 0;

	/**
	 * Screen number last chosen in the Number box; the USART_Com_Chang state copies it into
	 * Prev_Num2.
	 */
	private String Prev_Num = null;

	/**
	 * Cleared by Disconnect, and in this class set only from Prev_Num in the USART_Com_Chang
	 * state.
	 */
	private String Prev_Num2 = null;

	/**
	 * The connect thread sets it true once the streams are open, and Disconnect or a failed read
	 * sets it false. taskManage watches it to move between the wait and connected states.
	 */
	private boolean Linkstate = false; // 连接状态

	/**
	 * While false, the slider, radio and screen listeners return without sending, so updates made
	 * from device reports are not sent back as commands.
	 */
	private boolean Function_enable = true; //功能启能

	/**
	 * Outgoing buffer shared by every sender, and all 30 bytes are written each time, so each
	 * sender fills it under the Commad_IFrame lock. Byte 1 holds the number of bytes after byte 0,
	 * up to and including the checksum.
	 */
	private byte[] sendto = new byte[30];

	/**
	 * Incoming buffer filled by taskManage. Byte 0 is the frame length, byte 1 the frame type and
	 * byte 2 the command, and for USART_Usart_TO_Net frames bytes 3–4 and 5–6 are two
	 * little-endian 16-bit fields.
	 */
	private byte[] receive = new byte[30];

	/**
	 * 界面定义
	 */
	private JPanel jContentPane = null;

	private JPanel topPanel = null;

	private JPanel bottonPanel = null;


	private JFormattedTextField Ip_Add = null;

	private JTextField commad_Display = null;

	private JProgressBar commad_Progress = null;

	/**
	 * Keeps the Connect progress animation looping. It is cleared when the connection attempt ends
	 * either way, and again by taskManage and by Disconnect.
	 */
	private boolean run = true;

	private JButton Connect_Button = null;

	private JButton Disconnect_Button = null;

	private JButton Modify_Button = null;

	private JButton Power_Button = null;

	private JButton Menu_Button = null;

	private JButton UP_Button = null;

	private JButton Down_Button = null;

	private JButton Left_Button = null;

	private JButton Right_Button = null;

	private JButton Hdmi_Button = null;

	private JButton Sdi_Button = null;

	private JButton Ypbr_Button = null;

	private JButton Av1_Button = null;

	private JButton Av2_Button = null;

	private JButton F1_Button = null;

	private JButton F2_Button = null;

	private JButton F3_Button = null;

	private JButton F4_Button = null;

	private JButton F5_Button = null;

	private JButton Brightness_Button = null;

	private JButton Contrast_Button = null;

	private JButton Saturation_Button = null;

	private JButton Sharpness_Button = null;

	private JButton Hue_Button = null;

	private JButton Blue_Button = null;

	private JButton Red_Button = null;

	private JButton Green_Button = null;

	private JButton Backlight_Button = null;

	private JButton Volume_Button = null;
	
	private JRadioButton Green_CheckBox = null;
	private JRadioButton Red_CheckBox = null;
	private JRadioButton Orange_CheckBox = null;
	private JRadioButton Off_CheckBox = null;
	
	private JSlider Brightness_Slider = null;
	private JSlider Contrast_Slider = null;
	private JSlider Saturation_Slider = null;
	private JSlider Sharpness_Slider = null;
	private JSlider Hue_Slider = null;//色相
	
	private JSlider Blue_Slider = null;	
	private JSlider Red_Slider = null;
	private JSlider Green_Slider = null;
	
	private JSlider Backlight_Slider = null;
	private JSlider Volume_Slider = null;

	private ButtonGroup Tally = null;

	private ButtonGroup Language = null;

	private ButtonGroup PicMode = null;

	private ButtonGroup ColorTemp = null;

	private ButtonGroup CameraMode = null;

	private ButtonGroup NoSignal = null;

	private ButtonGroup ImageFreeze = null;

	private ButtonGroup AspectRatio = null;

	private ButtonGroup CenterMarker = null;

	private ButtonGroup SafeFrame = null;

	private ButtonGroup FPV = null;

	private ButtonGroup ImageFlip = null;

	private ButtonGroup CheckField = null;

	private ButtonGroup ScanMode = null;

	private ButtonGroup H_Vdelay = null;

	private ButtonGroup Histogram = null;

	private ButtonGroup Oscillogram = null;

	private ButtonGroup Vectorgram = null;

	private ButtonGroup OscillogramTrans = null;

	private ButtonGroup OscillogramSize = null;

	private ButtonGroup Exposure = null;

	private ButtonGroup FalseColors = null;

	private ButtonGroup AudioBar = null;

	private ButtonGroup MarkColors = null;

	private Dimension dimension = null;

	private JComboBox Number = null;

	private JTextField Ip_note = null;

	/**
	 * Opened by the connect thread; its streams are kept in out and in.
	 */
	private Socket sk = null; // IP套接字

	private OutputStream out = null;

	private InputStream in = null;

	/**
	 * Counter task run by Keep_live. taskManage creates both when the link comes up, and
	 * Disconnect cancels both.
	 */
	private TimerTask TaskTimer = null;

	private InetAddress Local_IP = null;

	/**
	 * Created as a daemon timer, so it does not keep the JVM running.
	 */
	private Timer Keep_live = null;

	/**
	 * Port the connect thread opens the socket on.
	 */
	private static final int DEFAULT_PORT = 5050;

	/**
	 * Third token of the acknowledgement sent after each USART_Usart_TO_Net frame.
	 */
	private static final int USART_Ack_Usart = 17;

	/**
	 * taskManage states: wait for Linkstate, poll the socket, handle a USART_Usart_TO_Net or
	 * USART_Stm32_TO_Net frame, then return to polling. The values 2 and 3 are also compared with
	 * the frame-type byte receive[1].
	 */
	private static final int USART_Wait_Connect = 0;

	private static final int USART_Connected = 1;

	private static final int USART_Usart_TO_Net = 2;

	private static final int USART_Stm32_TO_Net = 3;

	private static final int USART_Com_Chang = 5;

	private static final int USART_Watch = 6;

	/**
	 * Command bytes, receive[2], inside USART_Stm32_TO_Net frames: the name and screen-count
	 * report, and the keep-alive.
	 */
	private static final int USART_Modify_note = 1;

	private static final int USART_Keep_live = 3;

	/**
	 * Every JButton built by newButton or addJSlider, keyed by its label, so a second button with
	 * the same label replaces the first here; setAllItemDisable walks this table.
	 */
	private Hashtable<String, AbstractButton> allItem = null;// 所有子项

	/**
	 * Every option group made by addPanel, keyed by its panel title.
	 */
	private Hashtable<String, ButtonGroup> bgallItem = null;// 所有RadioButtonGROUP子项

	/**
	 * The popup slider belonging to each addJSlider button, so HandlerJButton can move it to the
	 * value the device reports.
	 */
	private Hashtable<JButton, JSlider>  button_jslider = null;//JButton 弹出 JSlider
	
	private Commad_read commadRead;

	private JLabel stateLabel;

	/**
	 * Builds the whole UI before starting the taskManage thread, so the widgets that thread
	 * touches already exist. A failed local-host lookup is only printed and leaves Local_IP null.
	 */
	public Commad_IFrame(Commad_read commadRead, JLabel stateLabel) 
	{

		this.commadRead = commadRead;
		this.stateLabel = stateLabel;

		allItem = new Hashtable<String, AbstractButton>();
		bgallItem = new Hashtable<String, ButtonGroup>();
		button_jslider = new Hashtable<JButton, JSlider>();
		
		try 
		{
			Local_IP = InetAddress.getLocalHost();
		}
		catch (UnknownHostException e) 
		{
			e.printStackTrace();
		}

		state = USART_Wait_Connect;

		initialize();

		//线程启动主程序
		new Thread(new Runnable() 
		{
			public void run() 
			{
				taskManage();

			}
		}).start();

	}

	private void initialize() 
	{
		/**
		 * 内部窗体
		 */
		this.setSize(884, 614);
		this.setBorder(BorderFactory.createEmptyBorder());
		
		//! 隐藏无名色标题
		BasicInternalFrameUI ui = (BasicInternalFrameUI) this.getUI();
		// With no north pane there is no title bar, so the iconify, maximize and close flags set
		// below have no title-bar buttons to show.
		ui.setNorthPane(null);
		
		try 
		{
			// setMaximum throws PropertyVetoException when a listener vetoes, and the frame then
			// stays at 884×614.
			this.setMaximum(true);
		} 
		catch (Exception exc) 
		{}
		
		this.setIconifiable(true);
		this.setResizable(true);
		this.setMaximizable(true);
		this.setTitle("Monitor control"); // 默认标题

		this.setClosable(true);
		this.setContentPane(getJContentPane());
	}

	private JPanel getJContentPane() 
	{
		if (jContentPane == null) 
		{
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());

			jContentPane.add(getTopPanel(), BorderLayout.NORTH);
			jContentPane.add(getBottomPanel(), BorderLayout.SOUTH);
			jContentPane.add(getCammadPane(), BorderLayout.CENTER);

		}
		return jContentPane;
	}

	/**
	 * 生成Control面板和Function面板
	 */
	private JTabbedPane getCammadPane() 
	{
		JTabbedPane cammad_Panel = new JTabbedPane(JTabbedPane.TOP);

		cammad_Panel.addTab(" Control ", getControlPanel());
		cammad_Panel.addTab(" Function ", getFunctionPanel());

		return cammad_Panel;
	}

	/**
	 * 生成Control面板
	 */
	private JPanel getControlPanel()
	{

		JPanel ControlPanel = new JPanel();
		ControlPanel.setLayout(new GridBagLayout());

		/**
		 * Menu 面板
		 * 
		 */
		JPanel menu_panel = new JPanel();
		menu_panel.setLayout(new GridBagLayout());
		menu_panel.setBackground(Color.GRAY);
		menu_panel.setBorder(BorderFactory
				.createTitledBorder("On Screen Menu"));
		// Each button sends its label as the command token when clicked. The cells place the five
		// buttons as a cross with Menu in the middle.
		Menu_Button = newButton("Menu", 70, 25, menu_panel, new GBC(2, 1)
				.setWeight(100, 100));

		UP_Button = newButton("Up", 70, 25, menu_panel, new GBC(2, 0)
				.setWeight(0, 100));

		Down_Button = newButton("Down", 70, 25, menu_panel, new GBC(2, 2)
				.setWeight(0, 100));

		Left_Button = newButton("Left", 70, 25, menu_panel, new GBC(0, 1)
				.setWeight(100, 0));

		Right_Button = newButton("Right", 70, 25, menu_panel, new GBC(4, 1)
				.setWeight(100, 0));

		ControlPanel.add(menu_panel, new GBC(0, 0).setFill(GridBagConstraints.BOTH)
				.setWeight(70, 170));

		/**
		 * Channel Panel	
		 * 
		 */

		JPanel ChannelPanel = new JPanel();
		ChannelPanel.setLayout(new GridBagLayout());
		ChannelPanel.setBackground(Color.GRAY);
		ChannelPanel.setBorder(BorderFactory.createTitledBorder("Input"));

		Hdmi_Button = newButton("HDMI", 100, 25, ChannelPanel, new GBC(0, 0)
				.setWeight(100, 0));

		Sdi_Button = newButton("SDI", 100, 25, ChannelPanel, new GBC(1, 0)
				.setWeight(100, 0));

		ControlPanel.add(ChannelPanel, new GBC(1, 0).setFill(GridBagConstraints.BOTH)
				.setWeight(100, 100));

		/**
		 * Hotkey Panel
		 * 
		 */

		JPanel HotkeyPanel = new JPanel();
		HotkeyPanel.setBorder(BorderFactory.createTitledBorder("Image"));
		HotkeyPanel.setBackground(Color.GRAY);
		HotkeyPanel.setLayout(new GridBagLayout());
		
		//将Jiont和JSlider联系起来
		Brightness_Button = addJButton("Brightness");
		// Each addJButton/addJSlider pair gives a button that pops up a slider; the slider sends
		// the value, the button only shows it.
		Brightness_Slider = addJSlider(Brightness_Button, HotkeyPanel, new GBC(0, 0).setWeight(100, 0));
		Contrast_Button = addJButton("Contrast");
		Contrast_Slider = addJSlider(Contrast_Button, HotkeyPanel, new GBC(1, 0).setWeight(100, 0));
		Saturation_Button = addJButton("Saturation");
		Saturation_Slider = addJSlider(Saturation_Button, HotkeyPanel,  new GBC(2, 0).setWeight(100, 0));
		Sharpness_Button = addJButton("Sharpness");
		Sharpness_Slider =addJSlider(Sharpness_Button, HotkeyPanel, new GBC(3, 0).setWeight(100, 0));
		Blue_Button = addJButton("Blue");
		Blue_Slider = addJSlider(Blue_Button, HotkeyPanel, new GBC(0, 1)
				.setInset(5, 0, 0, 0).setWeight(100, 0));
		Red_Button = addJButton("Red");
		Red_Slider = addJSlider(Red_Button, HotkeyPanel, new GBC(1, 1)
				.setInset(5, 0, 0, 0).setWeight(100, 0));
		Green_Button = addJButton("Green");
		Green_Slider = addJSlider(Green_Button, HotkeyPanel, new GBC(2, 1)
				.setInset(5, 0, 0, 0).setWeight(100, 0));
		
		Volume_Button = addJButton("Volume");
		Volume_Slider = addJSlider( Volume_Button, HotkeyPanel, new GBC(3, 1)
				.setInset(5, 0, 0, 0).setWeight(100, 0));

		ControlPanel.add(HotkeyPanel, new GBC(0, 2, 2, 1).setFill(GridBagConstraints.BOTH)
				.setWeight(100, 100));

		/**
		 * Tally Panel
		 * 
		 */

		JPanel TallyPanel = new JPanel();
		TallyPanel.setBorder(BorderFactory.createTitledBorder("Tally"));
		TallyPanel.setBackground(Color.GRAY);
		TallyPanel.setLayout(new GridBagLayout());

		Tally = new ButtonGroup();

		// Order matters: HandlerButtonGroup maps bit i of the device's masks to the i-th button,
		// so Green is bit 0 and Off is bit 3.
		String[] tally_List = { "Green", "Red", "Yellow", "Off" };

		ControlPanel.add(addPanel(tally_List, Tally, "Tally"),
				new GBC(0, 4, 2, 2).setFill(GridBagConstraints.BOTH)
						.setWeight(100, 100));

		ControlPanel.add(TallyPanel, new GBC(0, 4, 2, 1)
				.setFill(GridBagConstraints.BOTH).setWeight(100, 100));

		return ControlPanel;
	}

	
	/**
	 * 生成带默认尺寸的按键
	 */
	public JButton addJButton(String s)
	{
		// All such buttons share the single 100×25 Dimension that getDimentsion creates.
		JButton jb = new JButton(s);
		
		jb.setPreferredSize(this.getDimentsion());
		jb.setForeground(Color.DARK_GRAY);
		return jb;		
	}
	
	/**
	 * Creates a vertical slider inside a popup tied to jb, with the default 0–100 range. jb is
	 * registered as disabled in allItem and button_jslider, and only jb is added to panel. The
	 * slider is returned so the caller can keep a field for it.
	 */
	public JSlider addJSlider(JButton jb, JPanel panel, GBC gcb)
	{
		final JPopupMenu  slider_PopupMenu = new JPopupMenu ();//弹出菜单组件 
		final JSlider js = new JSlider(JSlider.VERTICAL); 
		
		js.setPaintTicks(true);  
		js.setMajorTickSpacing(20); 
		js.setMinorTickSpacing(5);  
		
		slider_PopupMenu.add(js);  //将滑动条添加到弹出菜单中  

		//将JSLIDER 和MENU关联起来	//当移动滑动条时改变硬件设置
		js.addChangeListener(new ChangeListener() 
		{	
			//!state发生变化后触发的事件
			public void stateChanged(ChangeEvent Event) 
			{
				// Returns early while HandlerJButton calls setValue, so a reported value is not
				// sent back.
				if(Function_enable == false)
					return;
				
				JSlider source = (JSlider)Event.getSource();		
				int value = source.getValue();
				
				// Tokens: screen, 8, 2, the button label, 0, 0, then the value's low and high
				// bytes as signed decimals. Within 0–100 the high byte is 0, so a value of 75 ends
				// in …|75|0|.
				sendCommad(Number.getSelectedItem() + "|" + "8|"
						+ "2|" + jb.getText() + "|" + "0|" + "0|"
						+ (byte) (value & 0Xff) + "|" + 
						(byte) ((value >> 8) & 0Xff) + "|");
			
				Keep_live_TimeOut = 0;

				try 
				{
					// The pause runs on the event thread, so frames from a drag go out at least
					// 100 ms apart.
					Thread.sleep(100);
				}
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		});
		
		jb.setEnabled(false);
		allItem.put(jb.getText(), jb);
		button_jslider.put(jb, js);
				
		jb.addActionListener(new ActionListener() 
		{
			//！显示弹出菜单
			public void actionPerformed(ActionEvent event) 
			{				
				// The popup is placed relative to panel, 33 px right of the button and 205 px
				// above its top, so it opens above the button.
				slider_PopupMenu.show(panel, jb.getX() + 33 , jb.getY() - 205);
				
				commad_Display.setText(jb.getText());
			}
		});
		
		panel.add(jb, gcb); 
  
		return js;
	}
	
	
	/**
	 * Creates a disabled button of the given size in panel and registers it in allItem. On a click
	 * it sends screen|8|2|action command|0|0|0|0|; the action command defaults to the label, so
	 * the label becomes the command token.
	 */
	public JButton newButton(String Title, int x, int y, JPanel panel,
			GBC comp) 
	{

		JButton jb = new JButton(Title);

		jb.setPreferredSize(new Dimension(x, y));
		jb.setForeground(Color.darkGray);

		jb.setEnabled(false);
		allItem.put(jb.getText(), jb);
		panel.add(jb, comp);
		
		jb.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(java.awt.event.ActionEvent Event) 
			{	
				sendCommad(Number.getSelectedItem() + "|" + "8|"
						+ "2|" + Event.getActionCommand() + "|" + "0|"
						+ "0|" + "0|" + "0|");
				
				commad_Display.setText(jb.getText());
				Keep_live_TimeOut = 0;			
			}
		});

		return jb;

	}

	/**
	 * Functon面板
	 */

	private JPanel getFunctionPanel() 
	{
		JPanel FunctionPanel = new JPanel();
		FunctionPanel.setLayout(new GridBagLayout());

		JPanel Temp4_panel = new JPanel();
		Temp4_panel.setLayout(new GridBagLayout());
		PicMode = new ButtonGroup();
		// In each addPanel call, the string order fixes the bit order for that group's device
		// masks and for the one-hot value sendCommad sends.
		String[] Pic_Mode = { "User", "Vivid", "Standard", "Soft" };
		Temp4_panel.add(addPanel(Pic_Mode, PicMode, "Pic.Mode"), new GBC(1, 0)
				.setFill(GridBagConstraints.BOTH).setWeight(100, 100));

		ColorTemp = new ButtonGroup();
		String[] Color_Temp = { "User", "6500K", "7300k", "9300K" };

		Temp4_panel.add(addPanel(Color_Temp, ColorTemp, "Color Temp"),
				new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(
						100, 100));

		CenterMarker = new ButtonGroup();
		String[] Center_Marker = { "On", "Off" };
		Temp4_panel.add(addPanel(Center_Marker, CenterMarker, "Center Marker"),
				new GBC(2, 0).setFill(GridBagConstraints.BOTH).setWeight(
						100, 100));

		FunctionPanel.add(Temp4_panel, new GBC(0, 0, 2, 1).setFill(
				GridBagConstraints.BOTH).setWeight(100, 100));

		JPanel Temp3_panel = new JPanel();
		Temp3_panel.setLayout(new GridBagLayout());
		ImageFlip = new ButtonGroup();
		String[] Image_Flip = { "H_V Flip", "H Flip", "V Flip", "Off" };
		Temp3_panel.add(addPanel(Image_Flip, ImageFlip, "Image Flip"),
				new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100,
						100));

		CheckField = new ButtonGroup();
		String[] Check_Field = { "Red", "Green", "Blue", "Mono", "Off" };
		Temp3_panel.add(addPanel(Check_Field, CheckField, "Check Field"),
				new GBC(1, 1).setFill(GridBagConstraints.BOTH).setWeight(100,
						100));

		FunctionPanel.add(Temp3_panel, new GBC(0, 1, 2, 1).setFill(
				GridBagConstraints.BOTH).setWeight(100, 100));

		AspectRatio = new ButtonGroup();
		String[] Aspect_Ratio = { "Full", "4:3", "16:9", "14:9", "Zoom1",
				"Zoom2", "Panorama", "Pixel to Pixel" };
		FunctionPanel.add(addPanel(Aspect_Ratio, AspectRatio, "Aspect Ratio"),
				new GBC(0, 2, 2, 1).setFill(GridBagConstraints.BOTH).setWeight(
						100, 100));

		JPanel Temp2_panel = new JPanel();
		Temp2_panel.setLayout(new GridBagLayout());
		ScanMode = new ButtonGroup();
		String[] Scan_Mode = { "Standard", "OverScan", "UnderScan" };
		Temp2_panel.add(addPanel(Scan_Mode, ScanMode, "ScanMode"), new GBC(1,
				3).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

		H_Vdelay = new ButtonGroup();
		String[] H_V_delay = { "Off", "H/V", "V", "H" };
		Temp2_panel.add(addPanel(H_V_delay, H_Vdelay, "H_Vdelay"), new GBC(2,
				3).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

		FunctionPanel.add(Temp2_panel, new GBC(0, 3, 2, 1).setFill(
				GridBagConstraints.BOTH).setWeight(100, 100));

		JPanel Tamp1_panel = new JPanel();
		Tamp1_panel.setLayout(new GridBagLayout());
		Language = new ButtonGroup();
		String[] lag = { "English", "Espanol" };

		Tamp1_panel.add(addPanel(lag, Language, "Language"), new GBC(1, 4)
				.setFill(GridBagConstraints.BOTH).setWeight(200, 100));
		SafeFrame = new ButtonGroup();
		String[] Safe_Frame = { "80%", "85%", "90%", "93%", "96%", "Off" };

		Tamp1_panel.add(addPanel(Safe_Frame, SafeFrame, "Screen Markers"),
				new GBC(0, 4).setFill(GridBagConstraints.BOTH).setWeight(
						200, 100));

		FunctionPanel.add(Tamp1_panel, new GBC(0, 4, 2, 1).setFill(
				GridBagConstraints.BOTH).setWeight(100, 100));

		FunctionPanel.setBackground(Color.gray);
		return FunctionPanel;
	}

	/**
	 * Builds a titled row of disabled radio buttons in bg and registers bg under Title in
	 * bgallItem. Title is also the token mapped to the command byte, so two panels with the same
	 * title share one table entry and one command.
	 */
	public JPanel addPanel(String[] s, ButtonGroup bg, String Title)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), Title));

		bgallItem.put(Title, bg);

		for (int i = 0; i < s.length; i++) 
		{
			final JRadioButton rb = new JRadioButton(s[i]);
		
			bg.add(rb);

			panel.add(rb, new GBC(i, 0).setFill(GridBagConstraints.BOTH)
					.setWeight(100, 100));

			rb.setEnabled(false);

			rb.addItemListener(new java.awt.event.ItemListener() 
			{
				
				public void itemStateChanged(java.awt.event.ItemEvent Event)
				{	
					
					if(Function_enable == false)
						return ;
					
					// A selection change fires DESELECTED on the old button and SELECTED on the
					// new one. Only SELECTED sends, so each change gives one frame.
					if (Event.getStateChange() == java.awt.event.ItemEvent.SELECTED) 
					{
						// When SELECTED fires, the group already reports this button as selected,
						// so the bit sent is this button's index.
						sendCommad((String) Number.getSelectedItem(),
								bg, Title);
						
						commad_Display.setText(Title + ":"
								+ rb.getText());
							
						Keep_live_TimeOut = 0;
					}
				}
			});
		}
		return panel;
	}

	/*******************************************************************************************
	 * * 上面设置界面 *
	 *******************************************************************************************/

	/**
	 * 连接面板
	 * 
	 */

	private JPanel getTopPanel() 
	{
		if (topPanel == null) 
		{
			topPanel = new JPanel();
			topPanel.setLayout(new GridBagLayout());

			/**
			 * 设置监听IP 按键
			 */
			topPanel.add(new JLabel("IP: "), new GBC(0, 0).setAnchor(
					GridBagConstraints.EAST).setInset(3, 5, 3, 0));

			
			// The formatter is given a four-byte array as its value; the connect thread reads the
			// field's text, not this value.
			Ip_Add = new JFormattedTextField(new IPAddressFormatter());
			Ip_Add.setColumns(30);
			Ip_Add.setValue(new byte[4]);

			Ip_Add.addKeyListener(new KeyAdapter() 
			{
				public void keyTyped(KeyEvent e)
				{
					// Enter in the field starts a connection exactly as the button does.
					if (e.getKeyChar() == KeyEvent.VK_ENTER)
					{
						Connect_Button.doClick();
					}	
				}
					
			});
		

			topPanel.add(Ip_Add, new GBC(1, 0).setFill(
					GridBagConstraints.HORIZONTAL).setWeight(65, 0)
					.setInset(3, 0, 3, 0));

			/**
			 * 连接按键
			 */

			Connect_Button = new JButton("Connect"); // 连接按键

			Connect_Button.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) 
				{
					// While run stays true, this thread steps the bar through progressValues every
					// 100 ms. i is raised before use and reset to 0 after the 100 step, so the
					// cycle shows 18 to 100 and never the leading 6. It sets the bar to 0 once run
					// falls.
					Thread Progess = new Thread(new 
							Runnable() {

						public void run() 
						{
							int[] progressValues = { 6, 18, 27, 39, 51, 66,
									81, 100 };

							int i = 0;
							while (run) 
							{

								i++;
								try 
								{
									Thread.sleep(100);
								} 
								catch (InterruptedException e) 
								{
									e.printStackTrace();
								}
								commad_Progress.setValue(progressValues[i]);

								if (i == 7) 
								{
									i = 0;
								}

							}

							commad_Progress.setValue(0);
						}
					});

					// Set before either thread starts, so a connect that ends first is not
					// overwritten and its run = false stops the animation.
					commad_Progress.setString("Connecting......");
					run = true;
					Progess.start();

					new Thread(new Runnable() 
					{
						// Being a field initialiser, the address is read on the event thread when
						// the Runnable is built, before the socket thread starts.
						String ip = Ip_Add.getText();

						
						public void run()
						{
							try 
							{
								// 连接是否成功
								sk = new Socket(ip, DEFAULT_PORT);
							}
							catch (IOException e)
							{
								// 连接失败

								commad_Progress.setString("Unconnected......");
								run = false;

								Object[] option = { " YES " };

								// A failed connect changes only the progress text, so the user can
								// edit the address and try again.
								JOptionPane.showOptionDialog(Commad_IFrame.this
										.getContentPane(),
										"Please check the IP address",
										"Connection error",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.WARNING_MESSAGE, null,
										option, option[0]);

								return;
							}

							// 连接成功
							commad_Progress.setString("connect: " + ip);
							// Stops the animation here instead of waiting for taskManage, which
							// also clears run once it sees Linkstate.
							run = false;

							/************** 获取网络的输入输出数据流************************/

							try 
							{
								// If the streams cannot be fetched, the socket stays open but
								// Linkstate stays false, so taskManage keeps waiting.
								out = sk.getOutputStream();
								in = sk.getInputStream();
							} 
							catch (IOException e)
							{
								e.printStackTrace();

								return;
							}

							commadRead.addMachine(ip);

							commad_Display.setText("Connect successfully");

							// ---------------------- 设置部分元素可操作-----------------------
							Linkstate = true;

							// Setting Linkstate above lets taskManage start polling and the
							// keep-alive. Only the connection-level controls are enabled here; the
							// feature buttons and groups wait for the device's USART_Usart_TO_Net
							// reports.
							Ip_note.setEnabled(true);
							Modify_Button.setEnabled(true);
							Number.setEnabled(true);

							Disconnect_Button.setEnabled(true);

							Ip_Add.setEnabled(false);
							Connect_Button.setEnabled(false);

							commad_Display.setText("No command status");

						}
					}).start();

				}
			});

			topPanel.add(Connect_Button, new GBC(2, 0).setFill(
					GridBagConstraints.HORIZONTAL).setInset(3, 1, 3, 0));

			Disconnect_Button = new JButton("Disconnect"); // 断开按键
			Disconnect_Button.setEnabled(false);
			Disconnect_Button.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent Event) 
				{
					// sendto is shared with sendCommad's threads, so it is filled and written under their lock.
					synchronized (Commad_IFrame.this)
					{
						// Goodbye frame: byte 0 is 0x01, then length 4, the bytes 3 and 1, and
						// checksum 0xF7, which is ~(0x04 + 3 + 1) = ~8.
						sendto[0] = 0x01;
						sendto[1] = 0x04;
						sendto[2] = 3;
						sendto[3] = 1;
						sendto[4] = (byte) 0Xf7;

						try 
						{
							out.write(sendto);
							out.flush();
						} 
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}

					// Closed on its own, so a goodbye frame that fails on a dead link still releases it.
					try 
					{
						sk.close();
					} 
					catch (IOException e)
					{
						e.printStackTrace();
					}

					Linkstate = false;

					Ip_note.setEnabled(false);
					Modify_Button.setEnabled(false);
					Number.setEnabled(false);

					Disconnect_Button.setEnabled(false);

					Ip_Add.setEnabled(true);
					Connect_Button.setEnabled(true);

					// The feature controls are disabled again, so they stay unusable until the
					// next connection's reports enable them.
					setAllItemDisable();

					Prev_Num2 = null;
					Keep_live_TimeOut = 0;
					
					// Number is already disabled, so its listener returns at the isEnabled check
					// and this reset sends nothing over the closed socket.
					Number.setSelectedItem("1");
					commad_Progress.setString("Unconnected......");
				
					
					run = false;
					
					Keep_live_TimeOut = 0;
					// The keep-alive task also reaches this handler through doClick, and then the
					// handler runs on the timer thread. cancel only stops later runs, so the
					// current tick finishes normally.
					TaskTimer.cancel();
					Keep_live.cancel();
				}
			});

			topPanel.add(Disconnect_Button, new GBC(3, 0).setFill(
					GridBagConstraints.HORIZONTAL).setInset(3, 1, 3, 0));

			/**
			 * 监视器编号
			 */

			Number = new JComboBox(new String[] 
			           { "1", "2" });
			
			// It starts disabled, and its listener also checks isEnabled, so items added or
			// selected before a connection send nothing.
			Number.setEnabled(false);

			Number.addItemListener(new java.awt.event.ItemListener()
			{
				public void itemStateChanged(java.awt.event.ItemEvent Event)
				{
					if (Function_enable == false || 
							Number.isEnabled() == false)
							return;			
		
					if (Event.getStateChange() == java.awt.event.ItemEvent.SELECTED)
					{
						// Sends screen|5|3|2|screen| for the newly chosen number, then disables
						// every feature control until that screen's reports enable them again.
						sendCommad(Number.getSelectedItem() + "|"
								+ "5|" + 3 + "|" + "2|"
								+ Number.getSelectedItem() + "|");

						Prev_Num = (String) Number.getSelectedItem();
						setAllItemDisable();
					}
				}
			});

			topPanel.add(new JLabel("Screen:"), new GBC(4, 0).setAnchor(
					GridBagConstraints.EAST).setInset(3, 15, 3, 0));
			topPanel.add(Number, new GBC(5, 0).setWeight(20, 0).setFill(
					GridBagConstraints.HORIZONTAL));
			/**
			 * 自定名称
			 */
			topPanel.add(new JLabel("Name:"), new GBC(6, 0).setAnchor(
					GridBagConstraints.EAST).setInset(3, 15, 3, 0));
			Ip_note = new JTextField(15); // 自定名称

			Ip_note.setEnabled(false);
			Ip_note
					.setDocument(new JTextFiledConstraints(10));

			topPanel.add(Ip_note, new GBC(7, 0).setFill(
					GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInset(
					3, 0, 3, 0));

			/**
			 * 设置自定名称按键
			 */
			Modify_Button = new JButton("Modify"); // 设置按键
			Modify_Button.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent Event) 
				{

					// Name frame: byte 0 is 0, byte 1 is 5 plus the name's byte count, bytes 2–3
					// are 3 and 0x31, and byte 4 is the byte count. The name starts at byte 5 and
					// the checksum follows it. For a 4-byte name, byte 1 is 9 and the checksum
					// lands at byte 9.
					int i = 0, j = 0, chechsum = 0;

					setTitle(Ip_note.getText());
					stateLabel.setText(Ip_note.getText());

					synchronized (Commad_IFrame.this)
					{
						for (i = 0; i < 30; i++)
						{
							sendto[i] = 0;
						}
						sendto[0] = 0;
						// getBytes uses the platform default charset, so this is a byte count,
						// which can exceed the number of characters typed.
						sendto[1] = (byte) (5 + Ip_note.getText().getBytes().length);
						sendto[2] = 3;
						sendto[3] = 0X31;
						sendto[4] = (byte) Ip_note.getText().getBytes().length;

						System.out.println("长度" + sendto[4]);

						for (i = 0; i < sendto[4]; i++) 
						{

							sendto[5 + i] = Ip_note.getText().getBytes()[i];

						}

						// sendto[1] is 5 plus the length, so this sums bytes 1 through 5 plus the
						// length, the last one still 0. That is the same ~sum scheme the
						// sendCommad methods use.
						for (j = 0; j < sendto[1]; j++) 
						{
							chechsum += sendto[1 + j];
						}

						System.out.println("校验和" + chechsum);

						sendto[5 + sendto[4]] = (byte) (~chechsum);

						System.out.println("校验和1" + sendto[5 + sendto[4]]);

						try 
						{
							out.write(sendto);
							out.flush();

						} catch (IOException Evet) 
						{
							Evet.printStackTrace();
						}
					}

				}
			});

			Modify_Button.setEnabled(false);

			topPanel.add(Modify_Button, new GBC(8, 0).setFill(
					GridBagConstraints.HORIZONTAL).setInset(3, 1, 3, 3));

		}

		return topPanel;

	}

	/*******************************************************************************************
	 * * 命令执行栏 *
	 *******************************************************************************************/

	private JPanel getBottomPanel()
	{
		// Lazily built once, like the top panel; the status widgets made here are shared by the
		// listeners and the connect threads.
		if (bottonPanel == null) 
		{
			bottonPanel = new JPanel();
			bottonPanel.setLayout(new GridBagLayout());

			commad_Display = new JTextField();
			commad_Display.setColumns(15);
			commad_Display.setEnabled(false);
			commad_Display.setText("No command status");

			bottonPanel.add(new JLabel("Connection Status:"), new GBC(2, 0)
					.setAnchor(GridBagConstraints.EAST).setInset(3, 15, 3, 0));

			// Its string shows the connection state, and the Connect animation drives its value.
			commad_Progress = new JProgressBar();
			commad_Progress.setStringPainted(true);
			commad_Progress.setIndeterminate(false);
			commad_Progress.setString("Unconnected......");

			bottonPanel.add(commad_Progress, new GBC(3, 0).setWeight(100, 0)
					.setFill(GridBagConstraints.BOTH).setInset(3, 3, 3, 3));
		}

		return bottonPanel;
	}

	/*******************************************************************************************
	 * * 发送命令 *
	 *******************************************************************************************/
	public synchronized void sendCommad(String comn, ButtonGroup bg, String commad) 
	{
		// Sends bg's selected option as a one-hot mask. comn and commad both go through
		// commadRead.getCommad and are parsed as decimals, giving the address byte and the command
		// byte.
		int num = 0;
		int send = 0x01;
		int chechsum = 0;
		int i = 0;

		for (i = 0; i < 30; i++)
		{
			sendto[i] = 0;
		}

		// num counts the buttons before the selected one; with nothing selected it ends at the
		// group size.
		for (Enumeration<AbstractButton> ab = bg.getElements(); ab.hasMoreElements();) 
		{
			AbstractButton ab2 = ab.nextElement();

			if (ab2.isSelected() == true) 
			{
				break;
			}
			num++;
		}

		// Example: 6500K is the second Color Temp button, so num is 1 and send is 2. Pixel to
		// Pixel, eighth in Aspect Ratio, gives 128, stored as the byte 0x80.
		send = send << num;


		System.out.println("send " + send);

		sendto[0] = (byte) Integer.parseInt(commadRead.getCommad(comn));
		sendto[1] = 8;
		sendto[2] = 2;
		sendto[3] = (byte) Integer.parseInt(commadRead.getCommad(commad));
		sendto[4] = 0;
		sendto[5] = 0;
		sendto[6] = (byte) (send & 0Xff);
		sendto[7] = (byte) ((send >> 8) & 0Xff);
		sendto[8] = 0;

		// Sums bytes 1 to 8 while byte 8 is still 0. The complement stored there makes bytes 1–8
		// sum to 0xFF modulo 256.
		for (i = 0; i < sendto[1]; i++) 
		{
			chechsum += sendto[1 + i];
		}
		sendto[8] = (byte) (~chechsum);

		try 
		{
			// The whole 30-byte buffer is written, including the zeros after the checksum.
			out.write(sendto);
			out.flush();
		}
		catch (IOException Evet)
		{
			Evet.printStackTrace();
		}
	}

	/**
	 * Builds a frame from "|"-separated tokens. Each token goes through commadRead.getCommad, and the
	 * result is parsed as a decimal int and cut to a byte. So a label in the string is sent as
	 * whatever that lookup returns, not as text. A result that is not a number throws
	 * NumberFormatException, and nothing is written. At most 29 tokens fit, which leaves room for
	 * the checksum.
	 */
	public synchronized void sendCommad(String s) 
	{
		int i = 0, chechsum = 0;

		byte value = 0;
		String token = null, code = null;

		for (i = 0; i < 30; i++)
		{
			sendto[i] = 0;
		}

		i = 0;

		// StringTokenizer skips empty tokens, so a trailing or doubled | adds no byte.
		StringTokenizer t = new StringTokenizer(s, "|");

		while (t.hasMoreTokens())
		{
			token = t.nextToken();

			code = commadRead.getCommad(token);

			value = (byte) Integer.parseInt(code);

			chechsum += value;

			sendto[i++] = value;
		}

		// The first token is added to the sum in the loop and taken out here, so the checksum
		// covers bytes 1 to i-1, the range the other senders use. Example: screen|4|17|cmd| fills
		// bytes 0–3 and puts ~(b1+b2+b3) in byte 4.
		chechsum -= sendto[0];

		sendto[i] = (byte) (~chechsum);

		try 
		{
			out.write(sendto);
			out.flush();
		}
		catch (IOException Evet)
		{
			Evet.printStackTrace();
		}

	}

	/**
	 * Created once and handed to every addJButton button.
	 */
	public Dimension getDimentsion() 
	{
		if (dimension == null) 
		{
			dimension = new Dimension(100, 25);
		}

		return dimension;
	}

	/**
	 * This and the other group getters return the buttons in the order they were added, which is
	 * the bit order HandlerButtonGroup and sendCommad use.
	 */
	public Enumeration<AbstractButton> getLanguage()
	{
		return Language.getElements();
	}

	public Enumeration<AbstractButton> getTally() 
	{
		return Tally.getElements();
	}

	public Enumeration<AbstractButton> getPicMode() 
	{
		return PicMode.getElements();
	}

	public Enumeration<AbstractButton> getCameraMode()
	{
		return CameraMode.getElements();
	}

	public Enumeration<AbstractButton> getNoSignal() 
	{
		return NoSignal.getElements();
	}

	public Enumeration<AbstractButton> getImageFreeze()
	{
		return ImageFreeze.getElements();
	}

	public Enumeration<AbstractButton> getAspectRatio()
	{
		return AspectRatio.getElements();
	}

	public Enumeration<AbstractButton> getCenterMarker()
	{
		return CenterMarker.getElements();
	}

	public Enumeration<AbstractButton> getSafeFrame()
	{
		return SafeFrame.getElements();
	}

	public Enumeration<AbstractButton> getImageFlip()
	{
		return ImageFlip.getElements();
	}

	public Enumeration<AbstractButton> getCheckField()
	{
		return CheckField.getElements();
	}

	public Enumeration<AbstractButton> getScanMode()
	{
		return ScanMode.getElements();
	}

	public Enumeration<AbstractButton> getH_Vdelay()
	{
		return H_Vdelay.getElements();
	}

	public Enumeration<AbstractButton> getHistogram()
	{
		return Histogram.getElements();
	}

	public Enumeration<AbstractButton> getOscillogram()
	{
		return Oscillogram.getElements();
	}

	public Enumeration<AbstractButton> getVectorgram() 
	{
		return Vectorgram.getElements();
	}

	public Enumeration<AbstractButton> getOscillogramTrans()
	{
		return OscillogramTrans.getElements();
	}

	public Enumeration<AbstractButton> getOscillogramSize() 
	{
		return OscillogramSize.getElements();
	}

	public Enumeration<AbstractButton> getExposure() 
	{
		return Exposure.getElements();
	}

	public Enumeration<AbstractButton> getFalseColors()
	{
		return FalseColors.getElements();
	}

	public Enumeration<AbstractButton> getAudioBar()
	{
		return AudioBar.getElements();
	}

	public Enumeration<AbstractButton> getMarkColors()
	{
		return MarkColors.getElements();
	}

	public JComboBox getNumber() 
	{
		return Number;
	}

	public JTextField getIp_note() 
	{
		return Ip_note;
	}

	/**
	 * Read from other threads; true between a successful connect and either Disconnect or a failed
	 * read.
	 */
	public boolean getLink()
	{
		return Linkstate;
	}

	/**
	 * The internal senders write to this stream while holding this object's lock.
	 */
	public OutputStream getSkOutputStream()
	{
		return out;
	}

	public InputStream getSkInputStream()
	{
		return in;
	}
	
	
	public JSlider getBrightness()
	{
		return Brightness_Slider;
	}
	
	public JSlider getContrast()
	{
		return Contrast_Slider;
	}	
	public JSlider getSaturation()
	{
		return Saturation_Slider;
	}
	 
	public JSlider getSharpness()
	{
		return Sharpness_Slider;
	}
	
	public JSlider getHue()//色相
	{
		return Hue_Slider;
	}
	
	public int getstate()
	{
		return state;
	}
	
	/**
	 * A state set from another thread redirects taskManage on its next pass; the literal state 4
	 * and USART_Com_Chang are entered this way.
	 */
	public void setstate(int state)
	{
		this.state = state;
	}
	
	/**
	 * Returns the table itself, so changes made through it affect setAllItemDisable.
	 */
	public Hashtable<String, AbstractButton> getallItem() 
	{
		return allItem;
	}

	public JFormattedTextField getIP() 
	{
		return Ip_Add;
	}

	public JButton getConnect_Button() 
	{
		return Connect_Button;
	}

	public Timer getKeep_live() 
	{
		return Keep_live;
	}

	/**
	 * 设置Commad_IFrame界面元素不可用
	 */
	void setAllItemDisable()
	{
		// Disables every JButton in allItem and every radio button of every group in bgallItem.
		// Connect, Disconnect, Modify, Number and the name field are in neither table.
		Enumeration<AbstractButton> ht = allItem.elements();
		Enumeration<ButtonGroup> bg = bgallItem.elements();

		while (ht.hasMoreElements())
		{
			ht.nextElement().setEnabled(false);
		}

		while (bg.hasMoreElements())
		{
			ButtonGroup ab = bg.nextElement();

			Enumeration<AbstractButton> rb = ab.getElements();

			while (rb.hasMoreElements()) 
			{
				rb.nextElement().setEnabled(false);
			}

		}
	}

	/**
	 * Applies a device report to a group: bit i of ena_or_dis enables button i and bit i of state
	 * selects it, both shifted once per button. Example for Tally: 11 (1011) enables Green, Red
	 * and Off but not Yellow, and state 2 selects Red. Function_enable is cleared meanwhile so the
	 * selection listeners do not send the report back.
	 */
	private void HandlerButtonGroup(int ena_or_dis, int state, ButtonGroup gb) 
	{
		Function_enable = false;
		
		Enumeration<AbstractButton> lg = gb.getElements();

		while (lg.hasMoreElements()) 
		{

			AbstractButton ab = lg.nextElement();

			if ((ena_or_dis & 0x01) == 0x01) 
			{
				ab.setEnabled(true);
			} 
			else 
			{
				ab.setEnabled(false);
			}

			ena_or_dis >>= 1;

			if ((state & 0x01) == 0x01) 
			{
				ab.setSelected(true);
			} 
			else 
			{
				ab.setSelected(false);
			}

			state >>= 1;

		}
		
		Function_enable = true;
	}

	/**
	 * Only bit 0 of ena_or_dis is used, to enable jb. If jb has a slider, state becomes its value,
	 * which the slider model clamps into 0–100. Function_enable is cleared meanwhile so the
	 * slider's listener does not send the value.
	 */
	private void HandlerJButton(int ena_or_dis, int state, JButton jb) 
	{
		Function_enable = false;
		
		JSlider js = button_jslider.get(jb);//为JB找到对应的jsilder 
		
		if ((ena_or_dis & 0x01) == 0x01)
		{
			jb.setEnabled(true);			
		} 
		else 
		{
			jb.setEnabled(false);
		}
		
		//这里可以判断JB 的状态
		//如果是需要弹出菜单则将JS对应的值更新
		if(js != null)
			js.setValue(state);
		
		Function_enable = true;
	}

	/**
	 * 
	 * 数据包处理主函数
	 */
	public void taskManage() 
	{
		// Declared outside the loop, so the fields decoded in the USART_Connected pass are still
		// there on the next pass, when the handler state uses them.
		int Suppot_Function = 0, State_or_value = 0;

		while (true) 
		{

			try 
			{
				// The 1 ms pause keeps the polling loop from spinning at full speed.
				Thread.sleep(1);
			} 
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			// isClosed is the JInternalFrame field set once the frame is closed; this is the
			// loop's only exit.
			if (isClosed == true)
			{
				return;
			}

			switch (state) 
			{

			case USART_Wait_Connect: 
			{

				if (Linkstate == true)
				{
					state = USART_Connected;
					run = false; // 结束动画

					// The keep-alive starts here. Its first tick comes after 2 s and one follows
					// each second, so with no traffic the count passes 15 about 17 s after
					// connecting.
					Keep_live = new Timer(true); // 保持活动
					
					TaskTimer = new TimerTask() 
					{

						public void run() 
						{
							Keep_live_TimeOut++;
						
							if (Keep_live_TimeOut > 15) 
							{
								// Disconnect cancels TaskTimer and Keep_live, which stops these ticks and
								// ends the timer's thread.
								Disconnect_Button.doClick();
							}
						}

					};
					Keep_live.schedule(TaskTimer, 2000, 1000);
					
				}
			}
				break;

			case USART_Connected: 
			{

				int count = 0;

				if (Linkstate == false) 
				{
					state = USART_Wait_Connect;
					break;
				}
				
				// Each pass treats the bytes available now, up to 30, as one frame starting at
				// byte 0. Bytes past receive[0] are not kept for the next pass.
				if (sk.isClosed() == false)
				{
					try 
					{
						// 读股道返回的数据
						count = Math.min(in.available(), receive.length);
					}
					catch (IOException e) 
					{
						// The link is gone: cleared, so the wait state does not start another
						// keep-alive. The running one still drops the page through Disconnect.
						Linkstate = false;
						state = USART_Wait_Connect;
						e.printStackTrace();
					}
				}

				if (count == 0)
				{
					break;
				}

				int readCount = 0;

				while (readCount < count)
				{
					try 
					{

						readCount += in.read(receive, readCount, (count - readCount));

					}
					catch (IOException e)
					{
						// A closed or reset socket fails every read, so the frame is given up.
						Linkstate = false;
						state = USART_Wait_Connect;
						e.printStackTrace();
						break;
					}
				}

				// A short read or a bad checksum drops the bytes and goes back to polling without
				// resetting the keep-alive count.
				if (readCount < count || CheckSum(receive) == false) 
				{
					break;
				}

				System.out.println("read comm:" + receive[1] + " "
						+ receive[2] + " " + Number.getSelectedItem());

				// Both fields are little-endian: receive[3] = 0x0B with receive[4] = 0 gives 11.
				Suppot_Function = (receive[4] & 0xff);
				Suppot_Function = (Suppot_Function << 8) | (receive[3] & 0xff);

				State_or_value = (receive[6] & 0xff);
				State_or_value = (State_or_value << 8) | (receive[5] & 0xff);

				// Any other frame type stays in USART_Connected but still counts as traffic for
				// the keep-alive.
				if (receive[1] == USART_Usart_TO_Net)
				{
					state = USART_Usart_TO_Net;
				}
				else if (receive[1] == USART_Stm32_TO_Net) 
				{
					state = USART_Stm32_TO_Net;
				}

				Keep_live_TimeOut = 0;

			}

				break;

			case USART_Usart_TO_Net: 
			{
				// receive[2] picks the control; an unknown value changes nothing but is still
				// acknowledged below.
				switch (receive[2])
				{
				case 0x03: 
				{
					HandlerJButton(Suppot_Function, State_or_value,
							Menu_Button);

				}
					break;

				case 0x04: 
				{
					HandlerJButton(Suppot_Function, State_or_value,
							Left_Button);

				}
					break;

				case 0x05: 
				{
					HandlerJButton(Suppot_Function, State_or_value,
							Right_Button);

				}
					break;

				case 0x06: 
				{
					HandlerJButton(Suppot_Function, State_or_value,
							Down_Button);

				}
					break;

				case 0x07: 
				{
					HandlerJButton(Suppot_Function, State_or_value, UP_Button);

				}
					break;

				case 0x08: 
				{
					HandlerJButton(Suppot_Function, State_or_value, Hdmi_Button);

				}
					break;

				case 0x09: 
				{
					HandlerJButton(Suppot_Function, State_or_value, Sdi_Button);

				}
					break;

				case 0x0a: 
				{
					HandlerJButton(Suppot_Function, State_or_value,
							Brightness_Button);

				}
					break;

				case 0x0b: 
				{
					HandlerJButton(Suppot_Function, State_or_value,
							Contrast_Button);

				}
					break;

				case 0x0c: 
				{
					HandlerJButton(Suppot_Function, State_or_value,
							Saturation_Button);

				}
					break;

				case 0x0d: 
				{
					HandlerJButton(Suppot_Function, State_or_value,
							Sharpness_Button);

				}
					break;

				case 0x0e: 
				{
					HandlerButtonGroup(Suppot_Function, State_or_value, ColorTemp);
				}
					break;

				case 0x0f: 
				{
					HandlerJButton(Suppot_Function, State_or_value, Blue_Button);

				}
					break;

				case 0x10: 
				{
					HandlerJButton(Suppot_Function, State_or_value, Red_Button);

				}
					break;

				case 0x11: 
				{
					HandlerJButton(Suppot_Function, State_or_value,
							Green_Button);

				}
					break;

				case 0x12: 
				{
					HandlerJButton(Suppot_Function, State_or_value,
							Volume_Button);

				}
					break;

				case 0x13: 
				{
					HandlerButtonGroup(Suppot_Function, State_or_value, PicMode);
				}
					break;

				case 0x14: 
				{
					HandlerButtonGroup(Suppot_Function, State_or_value,
							CenterMarker);

				}
					break;

				case 0x15: 
				{
					HandlerButtonGroup(Suppot_Function, State_or_value,
							ImageFlip);

				}
					break;

				case 0x16: 
				{
					HandlerButtonGroup(Suppot_Function, State_or_value,
							CheckField);

				}
					break;

				case 0x17: 
				{
					HandlerButtonGroup(Suppot_Function, State_or_value,
							AspectRatio);

				}
					break;

				case 0x19: 
				{
					HandlerButtonGroup(Suppot_Function, State_or_value,
							ScanMode);

				}
					break;

				case 0x1a: 
				{
					HandlerButtonGroup(Suppot_Function, State_or_value,
							H_Vdelay);

				}
					break;

				case 0x1b: 
				{
					HandlerButtonGroup(Suppot_Function, State_or_value,
							SafeFrame);

				}
					break;

				case 0x1c: 
				{
					HandlerButtonGroup(Suppot_Function, State_or_value,
							Language);
				}
					break;

				case 0x1d: 
				{
					HandlerButtonGroup(Suppot_Function, State_or_value,
							Tally);
				}
					break;
				default:
					break;
				}

				// Acknowledgement: screen, 4, USART_Ack_Usart, then the command byte as a signed
				// decimal token.
				sendCommad(Number.getSelectedItem() + "|"
						+ "4|" + USART_Ack_Usart + "|" + receive[2] + "|");

				state = USART_Connected;

			}
				break;

			case USART_Stm32_TO_Net: 
			{
				// Cleared for the whole case because renaming and refilling Number fire its item
				// listener, which would otherwise send a screen change.
				Function_enable = false;
				switch (receive[2]) 
				{
				case USART_Modify_note: 
				{
					
					// The name length is receive[0] - 5, clamped to 0..26 so reading from index 4
					// stays inside the 30-byte buffer. Example: receive[0] = 10 reads 5 bytes,
					// indexes 4 to 8.
					int nameLength = Math.max(0, Math.min(receive[0] - 5, receive.length - 4));

					byte[] tmp = new byte[nameLength];

					for (int i = 0; i < nameLength; i++) 
					{
						tmp[i] = receive[4 + i];
					}

					// new String uses the platform default charset, the same one getBytes uses in
					// the Modify handler.
					Ip_note.setText(new String(tmp));
					setTitle(new String(tmp));
					stateLabel.setText(new String(tmp));

					Number.removeAllItems();

					String[] s = { "1", "2", "3", "4" };

					// Adds receive[3] - 1 entries, at most 4: receive[3] = 3 offers 1 and 2, and 1
					// or less leaves the box empty.
					for (int j = 0; j < Math.min(receive[3] - 1, s.length); j++) 
					{
						Number.addItem(s[j]);
					}
					
				}
					break;

				case 51: 
				{
					System.out.println("台号");
				}
					break;

				case USART_Keep_live: 
				{
					Keep_live_TimeOut = 0;

					// Replies with screen, 4, USART_Keep_live and the command byte, in the same
					// shape as the USART_Usart_TO_Net acknowledgement.
					sendCommad(Number.getSelectedItem() + "|"
							+ "4|" + USART_Keep_live + "|" + receive[2] + "|");

				}

					break;

				default:
					break;
				}

				Function_enable = true;
				state = USART_Connected;

			}

				break;

			// Entered through setstate. On command 1 it sends 0|5|1|1|screen| and returns to
			// polling; receive still holds the last frame read.
			case 4: 
			{

				switch (receive[2]) 
				{
				case 1:
					System.out.println("ooooooo");
					sendCommad("0|5|1|1|" + Number.getSelectedItem() + "|");
					break;

				default:
					break;

				}

				state = USART_Connected;

			}

				break;

			case USART_Com_Chang:
			{

				try
				{
					// Waits 1 s on the polling thread, reading no incoming data meanwhile, then
					// sends screen|4|2|1|.
					Thread.sleep(1000);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}

				sendCommad(Number.getSelectedItem() + "|"
						+ "4|" + 2 + "|" + "1" + "|");

				state = USART_Connected;

				Prev_Num2 = Prev_Num;

			}
				break;

			default:
				break;
			}

		}

	}

	/**
	 * A frame is valid when its first b[0] bytes, length byte included and checksum last, sum to
	 * 0xFF in the low byte; unlike the senders, byte 0 is counted here. Example: {4, 2, 3, 0xF6}
	 * gives 9 + 0xF6 = 0xFF. A length above 30 fails, and a zero or negative length sums nothing
	 * and fails.
	 */
	private boolean CheckSum(byte[] b) 
	{

		int checksum = 0;
		int lenght = b[0];

		if (lenght > b.length)
		{
			return false;
		}

		for (int i = 0; i < lenght; i++) 
		{
			checksum += b[i];
		}

		if ((checksum & 0xff) == 0xff)
		{
			return true;

		}
		else 
		{
			return false;
		}

	}

	/**
	 * Returns ~(data[0] + … + data[len-1]) wrapped to a byte; with len 0 the result is 0xFF.
	 */
	private byte Calculate_CheckSum(int len, byte[] data) 
	{
		int i = 0;

		byte checksum = 0;

		for (i = 0; i < len; i++)
		{
			checksum += data[i];
		}

		return (byte) ~checksum;
	}

}
