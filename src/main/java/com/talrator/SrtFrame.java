/*
 * Undecorated JFrame that draws its own chrome. A title label along the top holds close, maximize
 * and minimize image buttons, and mouse listeners on the frame move it, resize it from any edge
 * and toggle maximize on a quick double press. Every maximize, restore and resize also resets the
 * rounded window shape through AWTUtilities. myWidth and myHeight hold the size that a resize or
 * restore starts from: mouseMoved refreshes them, and the drag handler combines them with the
 * press point saved in mousePressed.
 */
package com.talrator;

import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.RoundRectangle2D;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/*在未扩展该类前，需将父容器mypanel先插入主容器，在对控件进行添加*/

public class SrtFrame extends JFrame {

	private static final long serialVersionUID = 2L;
	/**
	 * When true, the close button ends the whole JVM; when false, it only releases this frame's
	 * native peer.
	 */
	private boolean isMain=true;
	private int windowWidth;  
	private int windowHeight; 
	/**
	 * Static, so all SrtFrame instances share one baseline size, the width and height that a
	 * resize drag or a restore starts from.
	 */
	private static int myWidth;
	private static int myHeight;
	/**
	 * Smallest height and width a resize drag may reach; the constructor seeds them from its
	 * arguments and setLimit replaces them.
	 */
	private int limitHeight;
	private int limitWidth;
	private Point loc;  
	private Point local;//先记录下鼠标的位置后期来计算窗体的范围
	/**
	 * Press point in frame coordinates, kept so that a drag moves the frame by the pointer's
	 * offset from it.
	 */
	private Point tmp;  
	private boolean isDragged=false;//判断窗体拖动的条件
	private boolean isBorder=false;
	/**
	 * Holds the Cursor resize constant for the edge under the pointer, or DEFAULT_CURSOR;
	 * mouseDragged switches on it.
	 */
	private int borderType=0;
	private JButton closeBut;
	private JButton maxBut;
	private JButton minBut;
	/**
	 * Sits in myRootPane, which has a null layout, so it shows only after bounds are set on it.
	 */
	private JPanel secondPanel; 
	public JPanel myRootPane; //用于最外层存放，即安置背景，此后无法在对象内部创建component
	public JLabel mytitle;
	
	public void init(int x,int y,int width,int height){
		setBounds(x,y,width,height);
	}
	/**
	 * The frame always opens at 900 by 700, centred on the screen, so on a 1920 by 1080 screen it
	 * sits at (510, 190). The width and height arguments set the minimum size and the size of the
	 * first window shape.
	 */
	public SrtFrame(int x,int y,int width,int height,String str){		
		Dimension size=getToolkit().getScreenSize();
		windowWidth=size.width;
		windowHeight=size.height;
		limitHeight=height;
		limitWidth=width;
		myWidth=width;
		myHeight=height;
		status();
		this.setIconImage(new ImageIcon(getClass().getResource("/res/Title.jpg")).getImage());
		setBounds((size.width-900)/2,(size.height-700)/2,900,700);
		this.setSize(900,700);
		this.setUndecorated(true);//没有了边框,留出区域来还原真实的JFrame
		this.getContentPane().setBackground(Color.black); 
		this.setLayout(new BorderLayout());
		myRootPane=new JPanel();
		myRootPane.setLayout(null);
		secondPanel=new JPanel();
		myRootPane.add(secondPanel);//将打造好的面板插入主容器即后期使用setBound予以确定
		this.add(myRootPane);//再将主容器插入JFrame
	    String strImg="src/res/chinaz0.png";
	    mytitle=new JLabel(str,new ImageIcon(strImg),SwingConstants.LEFT);
	    mytitle.setSize(600, 40);
	    mytitle.setForeground(Color.WHITE);
	    mytitle.setBackground(Color.black);
	    // The title label takes the NORTH slot, and myRootPane, added without a constraint, fills
	    // the centre.
	    this.add(mytitle,BorderLayout.NORTH);
	    // Order matters: mytitle must exist before createBut adds the buttons to it, and the
	    // buttons must exist before closeWindow, minWindow and maxWindow attach listeners.
	    createBut();
	    closeWindow();
	    minWindow();
	    maxWindow();
	    setDragable();
	   };  
	 /**
	  * Each call to this repaint overload also realigns the title buttons to the current width.
	  */
	 public void repaint(long tm,int x,int y,int width,int height){
		 super.repaint(tm, x, y, width, height);
		 setDecorationBound(this.getWidth(),this.getHeight());
	  }
    /**
     * Runs the shape and opacity calls later on the event thread, using a 9 pixel corner arc; the
     * later reshapes use 16.6.
     */
    private void status()
{
    setUndecorated(true);
    SwingUtilities.invokeLater(new Runnable(){

        @Override
        public void run() {
          AWTUtilities.setWindowShape(SrtFrame.this,
                                    new RoundRectangle2D.Float(0, 0, myWidth, myHeight, 9, 9));
          AWTUtilities.setWindowOpacity(SrtFrame.this, 1f);  
        }});
  this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
}
    private void closeWindow(){
        closeBut.addMouseListener(new java.awt.event.MouseAdapter() {  
            public void mouseClicked(java.awt.event.MouseEvent e) {  
                // If isMain is true, the JVM exits; otherwise removeNotify makes only this frame
                // undisplayable.
                if(SrtFrame.this.isMain)
                	System.exit(0);  
                else
                	SrtFrame.this.removeNotify();
            }  
        }); 
    }
    public void minWindow(){
        minBut.addMouseListener(new java.awt.event.MouseAdapter() {  
            public void mouseClicked(java.awt.event.MouseEvent e) {  
              setExtendedState(JFrame.ICONIFIED);  
            }  
        }); 
    }
    private void maxWindow(){
        maxBut.addMouseListener(new java.awt.event.MouseAdapter() {  
            public void mouseClicked(java.awt.event.MouseEvent e) {
            	// Restoring goes back to the stored myWidth by myHeight shape, while maximizing
            	// first stretches the shape to the screen size read in the constructor. Both paths
            	// then realign the buttons and store the resulting size as the new baseline.
            	if(getExtendedState()==JFrame.MAXIMIZED_BOTH){
                AWTUtilities.setWindowShape(SrtFrame.this,
                        new RoundRectangle2D.Double(0,0,myWidth,myHeight,16.6,16.6));
                 SrtFrame.this.setExtendedState(JFrame.NORMAL);
                setDecorationBound(getWidth(),getHeight());
                set(getWidth(),getHeight());
            	}
            	else{
            		 AWTUtilities.setWindowShape(SrtFrame.this,
                     new RoundRectangle2D.Double(0,0,windowWidth,windowHeight,16.6,16.6));
              setExtendedState(JFrame.MAXIMIZED_BOTH);
              setDecorationBound(getWidth(),getHeight());
              set(getWidth(),getHeight());
            	}
            }  
        });
 
    }
    /**
     * Buttons are 25 by 25 at y = -1 and x = width - 32, - 61 and - 89, which at the initial width
     * of 900 gives 868, 839 and 811.
     */
    private void createBut(){
    closeBut=new MyButton("close");
    closeBut.setBounds(this.getWidth()-32, -1, 25, 25); 
    mytitle.add(closeBut); 
    maxBut=new MyButton("max");
    maxBut.setBounds(this.getWidth()-61, -1, 25, 25); 
    mytitle.add(maxBut);
    minBut=new MyButton("mini");
    minBut.setBounds(this.getWidth()-89, -1, 25, 25); 
    mytitle.add(minBut);
    }
    private AtomicInteger delay=new AtomicInteger(0);
    private void setDragable(){
        this.addMouseListener(new MouseAdapter() {  
            public void mouseReleased(MouseEvent e) {  
                SrtFrame.this.isDragged = false;  
                SrtFrame.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));  
            }  
            // Each press feeds the double-press counter, which also decides whether this press may
            // start a move. It then saves the press point on screen for resizing and in frame
            // coordinates for moving.
            public void mousePressed(MouseEvent e) {   
                int y = e.getY(); 
                int x = e.getX();
                quicklyPressed();
                local=e.getLocationOnScreen();
                tmp = new Point(x, y);    
                if(!isBorder) {  
                    SrtFrame.this.setCursor(new Cursor(Cursor.MOVE_CURSOR));  
                }  
            }  
        });  
        // 鼠标运动适配器    
        this.addMouseMotionListener(new MouseMotionAdapter() {  
            // 鼠标拖动   
            @Override  
            public void mouseDragged(MouseEvent e) { 
                // isDragged为真,表示在窗口拖动   
                if(SrtFrame.this.isDragged&&(!isBorder)) {      
                    // The frame follows the pointer's offset from the press point. For example, a
                    // frame at (100, 100) pressed at (50, 10) and dragged to (60, 15) moves to
                    // (110, 105). A maximized frame stays where it is.
                    loc = new Point(SrtFrame.this.getLocation().x + e.getX() - tmp.x, SrtFrame.this  
                    .getLocation().y + e.getY() - tmp.y);    
                    if(getExtendedState()!=JFrame.MAXIMIZED_BOTH)
                    SrtFrame.this.setLocation(loc); 
                }
                // Sizes are measured from the screen press point against the baseline, which
                // mouseMoved leaves alone during a drag, so each event sets an absolute size
                // instead of adding a step.
                if(isBorder){
                	   int x = SrtFrame.this.getLocation().x;
                       int y = SrtFrame.this.getLocation().y;
                    switch(borderType){
                    case Cursor.S_RESIZE_CURSOR:
                    	// South follows downward motion: with baseline 700, a press at screen y
                    	// 800 and the pointer now at 850, the height becomes 750, applied only if
                    	// it is at least limitHeight.
                    	int ChangeHeight=(int)((e.getLocationOnScreen().getY()-local.getY()+myHeight));
                    	if(ChangeHeight>=limitHeight){
                    		 init(x, y, myWidth, ChangeHeight);
                    		 AWTUtilities.setWindowShape(SrtFrame.this, 
                     			     new RoundRectangle2D.Double(0,0,myWidth,ChangeHeight,16.6,16.6));
                    		 setDecorationBound(getWidth(),getHeight());
                    		 
                    	}
                       	break;
                    case Cursor.W_RESIZE_CURSOR:
                    	// West grows as the pointer moves left, and the left edge follows the
                    	// pointer: with baseline 900, a press at x 100 and the pointer at 80, the
                    	// width becomes 920 with the frame at x 80.
                    	int changeWidth=(int)(local.getX()-e.getLocationOnScreen().getX()+myWidth);
                    	if(changeWidth>=limitWidth){
                    	SrtFrame.this.init((int)(e.getLocationOnScreen().getX()), y,changeWidth , myHeight);
                    	AWTUtilities.setWindowShape(SrtFrame.this, 
                  			     new RoundRectangle2D.Double(0,0,changeWidth,myHeight,16.6,16.6));
                    	 setDecorationBound(getWidth(),getHeight());
                    	}
                    	break;
                    case Cursor.N_RESIZE_CURSOR:
                    	// As west: dragging up grows the height, and the top edge follows the pointer's
                    	// screen y.
                    	int changeHeight=(int)(local.getY()-e.getLocationOnScreen().getY()+myHeight);
                    	if(changeHeight>=limitHeight){
                    	SrtFrame.this.init(x, (int)(e.getLocationOnScreen().getY()), myWidth, changeHeight);
                    	AWTUtilities.setWindowShape(SrtFrame.this, 
                  			     new RoundRectangle2D.Double(0,0,myWidth,changeHeight,16.6,16.6));
                    	 setDecorationBound(getWidth(),getHeight());
                    	}
                    	break;
                    case Cursor.E_RESIZE_CURSOR:
                    	// East follows rightward motion: with baseline 900, a press at x 500 and
                    	// the pointer at 540, the width becomes 940. The width must exceed
                    	// limitWidth.
                    	int changWidth=(int)(e.getLocationOnScreen().getX()-local.getX()+myWidth);
                    	if(changWidth>limitWidth){
                    	 SrtFrame.this.init(x, y, changWidth, myHeight);
                    	 AWTUtilities.setWindowShape(SrtFrame.this, 
                   			     new RoundRectangle2D.Double(0,0,changWidth,myHeight,16.6,16.6));
                    	 setDecorationBound(getWidth(),getHeight());
                    	}
                       	break;
                    }
                }
            }  
            @Override  
            public void mouseMoved(MouseEvent e) {     
            	// Edges are tested in the order west, north, east, south within a band about 3
            	// pixels wide, so a top-left corner counts as west. Each branch records the
            	// current size as the resize baseline.
            	int y=e.getY();
            	int x=e.getX();

            	if((-1<x)&&(x<3)){
            		isBorder=true;
            		borderType=Cursor.W_RESIZE_CURSOR;
            		 SrtFrame.this.setCursor(new Cursor(borderType)); 
            		set(getWidth(),getHeight());
            	}
            	else if((-1<y)&&(y<3)){
            		isBorder=true;
            		borderType=Cursor.N_RESIZE_CURSOR;
            		 SrtFrame.this.setCursor(new Cursor(borderType)); 
            		set(getWidth(),getHeight());
            	}
            	else if(((SrtFrame.this.getWidth()-3)<x)&&(x<(SrtFrame.this.getWidth()+2))) {
            		isBorder=true;
            		borderType=Cursor.E_RESIZE_CURSOR;
            		 SrtFrame.this.setCursor(new Cursor(borderType)); 
            	 	set(getWidth(),getHeight());
            	}
            	else if(((SrtFrame.this.getHeight()-3)<y)&&(y<(SrtFrame.this.getHeight()+2))){
            		isBorder=true;
            		borderType=Cursor.S_RESIZE_CURSOR;
            		 SrtFrame.this.setCursor(new Cursor(borderType)); 
            		set(getWidth(),getHeight());
            	}
            	else{
            		// Away from the edges, clearing isBorder lets the next drag move the window
            		// instead of resizing it.
            		isBorder=false;
            		borderType=Cursor.DEFAULT_CURSOR;
            		 SrtFrame.this.setCursor(new Cursor(borderType)); 
                	set(getWidth(),getHeight());
            	}
            }  
        });  

    }
    public JPanel getMyPanel(){
    	return secondPanel;
    }
    public void setLimit(int width,int height){
    	limitWidth=width;
    	limitHeight=height;
    }
    /**
     * Only the width sets the positions; the buttons stay right-aligned at y = -1.
     */
    private void setDecorationBound(int width,int height){
    	maxBut.setBounds(width-62, -1, 25, 25);
        minBut.setBounds(width-89, -1, 25, 25);
        closeBut.setBounds(width-32, -1, 25, 25);
    }
    private void set(int width,int height){
     myWidth=width;
     myHeight=height;
    }
    /**
     * delay counts presses; each press schedules a reset to 0 after 200 ms on a new
     * java.util.Timer thread, which the reset ends, so two presses inside that window count as a
     * double click. delay is atomic because the event thread and these threads both write it.
     */
    private void quicklyPressed(){
        delay.incrementAndGet();
        Timer t=new Timer();  
        TimerTask task=new TimerTask(){
            public void run(){
                delay.set(0);
                t.cancel();
            }
        };
        // A second press within 200 ms toggles maximize the same way the max button does, and it
        // leaves isDragged as the last release set it, so this press does not start a move.
        if(delay.get()>=2){
            if(getExtendedState()==JFrame.MAXIMIZED_BOTH){
            setExtendedState(JFrame.NORMAL);
            set(getWidth(),getHeight());
           set(getWidth(),getHeight());
            setDecorationBound(getWidth(),getHeight());
              AWTUtilities.setWindowShape(SrtFrame.this,
                  new RoundRectangle2D.Double(0,0,myWidth,myHeight,16.6,16.6));
            
            }
            else{
            	 AWTUtilities.setWindowShape(SrtFrame.this,
                         new RoundRectangle2D.Double(0,0,windowWidth,windowHeight,16.6,16.6));
                 setExtendedState(JFrame.MAXIMIZED_BOTH);
           set(getWidth(),getHeight());
           setDecorationBound(getWidth(),getHeight());
           set(getWidth(),getHeight());
                 
            }
        }
        else isDragged=true;
        // This press's reset is scheduled only after the count is checked, so it cannot clear the
        // counter before the check.
        t.schedule(task, 200);
    }
    
    
}
