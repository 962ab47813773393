/*
 * Builds a small fixed-size scanner window and tray icon, and keeps the scanner device object
 * behind it. The constructor stacks a scanner picture and an upload thumbnail label, creates a
 * ScannerInterface, registers it in ScannerHolder before initializing it, and then installs the
 * tray icon. A Ctrl+Shift double click opens a JPG chooser: the chosen images fill uploadedImages,
 * the first one becomes the thumbnail, and a click on the thumbnail clears both. Lazily built
 * panels hold the scanner combo box, the refresh and settings buttons, and the batch counters,
 * while Java Preferences keep the last selected scanner name between runs.
 */
package ru.elvatro.sm.webstart.scan;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

import ru.elvatro.sm.webstart.scan.device.ScannerInterface;
import ru.elvatro.sm.webstart.scan.holder.ScannerHolder;
import ru.elvatro.sm.webstart.util.FileUtils;
import ru.elvatro.sm.webstart.util.SwingUtils;

/**
 * The frame registers itself as both its window listener and the timer's action listener; all of
 * those callbacks have empty bodies, so closing and hiding are handled only by the default close
 * operation.
 */
public class ScanningForm extends JFrame implements WindowListener, ActionListener {

	private final Logger logger = Logger.getLogger(ScanningForm.class.getName());
    Image im = null;
    BufferedImage imageforCrop;
    int imageWidth;
    int imageHeight;

    private static final long serialVersionUID = 1L;
    private static final String PREFS_SCANNER_NAME = "scanner.name";


    Container content = null;

    private JPanel mainPanel = null;
    private JPanel jContentPane = null;
    private JPanel jStatusPane = null;
    private JPanel jNamePane = null;
    private JPanel jScanStatusPane = null;

    private JButton jButtonSettings = null;
    private JButton jButtonScannerRefresh = null;

    private JLabel statusLabel = null;
    private JLabel nameLabel = null;
    private JComboBox<String> cbScanners = null;

    private JLabel scanStatusLabel = null;
    /**
     * Batch counters: resetCounters sets them back to zero or null before each scan, and
     * getJScanStatusPane copies whatever values they hold at the moment it first builds its
     * labels.
     */
    private int batchLength = 0;
    public int inotbarcode = 0;
    public TreeSet<Integer> snotbarcode = null;
    public TreeSet<Integer> sbarcodenotpackage = null;
    public int errfiles = 0;
    public int ignoreblankpages = 0;
    private JTextArea listunrecognized = null;
    private JTextArea listBarcodesNotInPackage = null;
    private JLabel sumunrecognized = null;
    private JLabel putfileerror = null;
    private JLabel ignoreblank = null;

    private JLabel imgScannerAlfa = null;
    private JLabel imgUpload = null;

    JCheckBox clipBox = null;
    JPanel crpdpanel = null;
    JPanel cpanel = null;


    ScannerInterface device;
    boolean showUserInterface = false;
    boolean enableFeeder = false;

    /**
     * Set to true by the settings button only after performScan has returned.
     */
    boolean isWorking = false;

    public String selectedScannerName = "";

    /**
     * multiScannerInterval is in seconds; updateTimer multiplies it by 1000 to get the Timer delay
     * in milliseconds.
     */
    private boolean isMultiScan = false;
    private Timer multiScannerTimer = null;
    private int multiScannerInterval = 10;
    /**
     * Guard flag that is true only while refreshScannersList runs, so the combo box listener
     * ignores the selection changes made by code.
     */
    private boolean refreshButton = false;
    private TrayIcon trayIcon;
    private SystemTray tray;
    /**
     * Images loaded through the file chooser; the field itself is exposed by getUploadedImages and
     * replaced by setUploadedImages.
     */
    private List<BufferedImage> uploadedImages = new ArrayList<>();
    /**
     * Starting folder of the chooser; after each accepted selection it becomes the folder of the
     * first chosen file.
     */
    private String uploadedImagesPath = "c://";
    private String mainTitle = "Орион сканирование FLECS";
    private static final String XEROX = "XEROX";

    public void showForm() {
        setVisible(true);
        repaint();
    }

    public ScanningForm() {
        logger.info("Starting...");
        // A BoxLayout reads the panel's children only when it lays them out, so adding the two
        // labels before setLayout still stacks them vertically.
        setSize(400, 400);
        setTitle(mainTitle);
        mainPanel = new JPanel();
        BoxLayout vertical = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.add(getImageScannerAlfa());
        mainPanel.add(getImageUpload());
        mainPanel.setLayout(vertical);

        // Ctrl+Shift double click opens the image upload dialog
        mainPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    int modifiers = e.getModifiersEx();
                    // The comparison is exact, so holding an extra modifier such as Alt, or only
                    // one of Ctrl and Shift, does not open the dialog.
                    if (modifiers == (InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) {
                        getFileAction();
                    }
                }
            }
        });

        setContentPane(mainPanel);
        setResizable(false);
        // set icon
        try {
            // If the resource is absent, getResource yields null and ImageIO.read throws; the
            // catch leaves the default frame icon in place.
            Image img = ImageIO.read(getClass().getResource("/resources/scanner.png"));
            setIconImage(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // center it
        setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - getSize().width) / 2,
                (Toolkit.getDefaultToolkit().getScreenSize().height - getSize().height) / 2);

        addWindowListener(this);
        // Closing the window hides it; the tray item "Показать" shows it again and the tray
        // item "Выход" ends the process. Without a tray, closing the window ends the process.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        device = new ScannerInterface();
        // The device is placed in the holder before initDevice, so other code can reach it even
        // when initialization throws.
        ScannerHolder.getInstance().setDevice(device);

        try {
            device.initDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs after HIDE_ON_CLOSE is set, because addTrayIcon switches to EXIT_ON_CLOSE when no
        // tray is available.
        addTrayIcon();
        logger.info("Starting...OK");
    }

    /**
     * Lets the user pick one or more JPG files; on approval it remembers the folder, shows the
     * first file as a 120 by 160 thumbnail and replaces uploadedImages with every selected file
     * read in order.
     */
    private void getFileAction() {

        JFileChooser fileopen = new JFileChooser();
        fileopen.setPreferredSize(new Dimension(800, 600));

        FileNameExtensionFilter filter = new FileNameExtensionFilter("Файл JPG", "jpg");
        fileopen.setFileFilter(filter);
        fileopen.setCurrentDirectory(new File(uploadedImagesPath));
        fileopen.setDialogTitle("Файл JPG");
        fileopen.setMultiSelectionEnabled(true);


        // Switching the chooser to its details view is what creates the JTable that the next
        // lookup expects to find.
        Action details = fileopen.getActionMap().get("viewTypeDetails");
        details.actionPerformed(null);

        // sort by date desc
        JTable table = SwingUtils.getDescendantsOfType(JTable.class, fileopen).get(0);
        RowSorter<?> sorter = table.getRowSorter();
        List<RowSorter.SortKey> sortKeys = new ArrayList<>();
        // The last column is the sort key; with four columns, for example, index 3 is sorted
        // descending.
        int columnIndexToSort = table.getColumnCount() - 1;
        sortKeys.add(new RowSorter.SortKey(columnIndexToSort, SortOrder.DESCENDING));
        sorter.setSortKeys(sortKeys);

        int ret = fileopen.showDialog(null, "Файл JPG");
        if (ret != JFileChooser.APPROVE_OPTION) {
            // cancelled
            return;
        }
        File[] files = fileopen.getSelectedFiles();
        if (files.length == 0) {
            return;
        }
        try {
            String path = files[0].getPath();
            // The folder keeps its trailing separator: C:\scans\a.jpg with the separator \ becomes
            // C:\scans\.
            uploadedImagesPath = path.substring(0, path.lastIndexOf(File.separator) + 1);

            Image img = ImageIO.read(files[0]);
            // The thumbnail is forced to 120 by 160 pixels whatever the source aspect ratio.
            img = img.getScaledInstance(120, 160, Image.SCALE_SMOOTH);
            getImageUpload().setIcon(new ImageIcon(img));
            // The list is cleared only after the first image has been read and scaled; if a later
            // read throws, the list keeps the files read before the failure.
            uploadedImages.clear();
            for (File file : files) {
                uploadedImages.add(ImageIO.read(file));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<BufferedImage> getUploadedImages() {
        return uploadedImages;
    }

    public void setUploadedImages(List<BufferedImage> uploadedImages) {
        this.uploadedImages = uploadedImages;
    }

    /**
     * Adds a tray icon whose popup holds a show item, a logs submenu and an exit item; any
     * exception while building it is printed and no icon is added.
     */
    private void addTrayIcon() {
        // Without system tray support there is no tray icon and therefore no tray Exit or Show
        // items, so closing the window exits.
        if (!SystemTray.isSupported()) {
            logger.info("addTrayIcon Failed");
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            return;
        }
        try {
            tray = SystemTray.getSystemTray();
            Image img = ImageIO.read(getClass().getResource("/resources/sc-red-16.png"));
            PopupMenu popup = new PopupMenu();

            MenuItem defaultItem = new MenuItem("Показать");
            defaultItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setVisible(true);
                    // Restoring NORMAL state brings the frame back from a minimized state as well
                    // as from hidden.
                    setExtendedState(NORMAL);
                }
            });
            defaultItem.setFont(new Font("Arial", Font.BOLD, 12));

            popup.add(defaultItem);

            popup.add(createLogsMenu());

            defaultItem = new MenuItem("Выход");
            defaultItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    logger.info("Exiting....");
                    // The exit item is the way to end the process, because closing the window only
                    // hides it while the tray exists.
                    System.exit(0);
                }
            });
            popup.add(defaultItem);

            trayIcon = new TrayIcon(img, mainTitle, popup);
            trayIcon.setImageAutoSize(true);

            tray.add(trayIcon);
            logger.info("addTrayIcon ok");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Both items look in the skd folder under the JVM temporary directory and do nothing when that
     * folder does not exist.
     */
    private PopupMenu createLogsMenu() {
        PopupMenu logsMenu = new PopupMenu("Журналы");
        MenuItem openLastLogMenu = new MenuItem("Последний журнал");
        openLastLogMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                File dir = new File(System.getProperty("java.io.tmpdir"), "skd");
                if (dir.exists()) {
                    Arrays.stream(dir.listFiles())
                            .filter(f -> Objects.equals(FileUtils.getFileExtension(f), "log"))
                            .sorted((f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()))
                            .findFirst()
                            .ifPresent(f -> {
                                try {
                                    // Passing the command as an array keeps a path that contains
                                    // spaces as one argument.
                                    Runtime.getRuntime().exec(new String[] {"Notepad.exe", f.getAbsolutePath()});
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            });
                }

            }
        });
        MenuItem openLogsFolderMenu = new MenuItem("Все журналы");
        openLogsFolderMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                File dir = new File(System.getProperty("java.io.tmpdir"), "skd");
                if (dir.exists()) {
                    try {
                        Runtime.getRuntime().exec(new String[] {"explorer.exe", dir.getAbsolutePath()});
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        logsMenu.add(openLastLogMenu);
        logsMenu.add(openLogsFolderMenu);
        return logsMenu;
    }

    /**
     * Picks a 12 second interval when the name contains the XEROX constant in any letter case and
     * 10 seconds otherwise, creates the timer once with this frame as listener, applies the delay
     * in milliseconds, and leaves the timer stopped.
     */
    private void updateTimer(String scannerName) {
        if (scannerName != null && scannerName.toUpperCase().contains(XEROX)) {
            multiScannerInterval = 12;
        } else {
            multiScannerInterval = 10;
        }
        if (multiScannerTimer == null) {
            multiScannerTimer = new Timer(multiScannerInterval * 1000, this);
        }
        multiScannerTimer.setDelay(multiScannerInterval * 1000);
        multiScannerTimer.setInitialDelay(multiScannerInterval * 1000);
        multiScannerTimer.stop();
    }

    /**
     * Reads from the per-user node of this class's package; on any exception the given default is
     * returned unchanged.
     */
    private static String getPrefsValue(String key, String value) {
        try {
            Preferences prefs = Preferences.userNodeForPackage(ScanningForm.class);
            value = prefs.get(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns false only when writing to the preferences node throws.
     */
    private static boolean setPrefsValue(String key, String value) {
        try {
            Preferences prefs = Preferences.userNodeForPackage(ScanningForm.class);
            prefs.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean isMultiScan() {
        return isMultiScan;
    }

    private JLabel getImageScannerAlfa() {
        if (imgScannerAlfa == null) {
            imgScannerAlfa = new JLabel();
            try {
                Image img = ImageIO.read(getClass().getResource("/resources/scanner-a.png"));
                imgScannerAlfa.setIcon(new ImageIcon(img));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imgScannerAlfa;
    }


    /**
     * Because the label has its own mouse listener, clicks over it go to the label rather than to
     * mainPanel, so any single click there clears the thumbnail and the image list instead of
     * opening the chooser.
     */
    public JLabel getImageUpload() {
        if (imgUpload == null) {
            imgUpload = new JLabel();
            imgUpload.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    imgUpload.setIcon(null);
                    uploadedImages.clear();
                }
            });
        }
        return imgUpload;
    }

    private JButton getButtonSettings() {
        if (jButtonSettings == null) {
            jButtonSettings = new JButton();
            jButtonSettings.setBounds(new Rectangle(0, 0, 60, 60));
            jButtonSettings.setToolTipText("Настройки сканера");
            jButtonSettings.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
            jButtonSettings.setBackground(Color.white);
            jButtonSettings.setText("...");
            jButtonSettings.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // showUserInterface is set before the scan starts; performScan resets the
                    // counters and then calls device.getScan, logging any exception.
                    showUserInterface = true;
                    performScan();
                    isWorking = true;

                }
            });

        }
        return jButtonSettings;
    }

    private JPanel getJContainer() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
        }
        return jContentPane;
    }

    /**
     * getJContainer creates the panel only inside this method's null check, so layout, size and
     * children are added on the first call alone and later calls return the same panel.
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            getJContainer().setLayout(new BoxLayout(getJContainer(), BoxLayout.X_AXIS));
            getJContainer().setPreferredSize(new Dimension(640, 300));
            JLabel delimiter = new JLabel();
            delimiter.setText("   ");
            getJContainer().add(delimiter);
            getJContainer().add(getJScanStatusPane());

        }
        return getJContainer();
    }

    private JPanel getJStatusPane() {
        if (jStatusPane == null) {
            jStatusPane = new JPanel();
            jStatusPane.setLayout(new FlowLayout(FlowLayout.LEFT));

            statusLabel = new JLabel();
            statusLabel.setFont(new Font("Arial", Font.PLAIN, 20));
            statusLabel.setText("Готов");
            jStatusPane.add(statusLabel);
        }
        return jStatusPane;
    }

    /**
     * Builds the row holding the scanner combo box, the refresh and settings buttons, and a name
     * label that starts as "?".
     */
    private JPanel getJNamePane() {
        if (jNamePane == null) {
            jNamePane = new JPanel();
            jNamePane.setLayout(new FlowLayout(FlowLayout.LEFT));

            cbScanners = new JComboBox<>();
            cbScanners.setEditable(false);
            jNamePane.add(cbScanners);
			
            jNamePane.add(getButtonScannerRefresh());
            jNamePane.add(getButtonSettings());

            nameLabel = new JLabel();

            nameLabel.setText("?");
            jNamePane.add(nameLabel);
        }
        return jNamePane;
    }

    private JButton getButtonScannerRefresh() {
        if (jButtonScannerRefresh == null) {
            jButtonScannerRefresh = new JButton();
            jButtonScannerRefresh.setBounds(new Rectangle(0, 0, 16, 16));
            jButtonScannerRefresh.setToolTipText("Обновить список сканеров");
            jButtonScannerRefresh.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
            // refresh icon
            try {
                Image img = ImageIO.read(getClass().getResource("/resources/reload.png"));
                jButtonScannerRefresh.setIcon(new ImageIcon(img));
            } catch (Exception e) {
                e.printStackTrace();
            }
            jButtonScannerRefresh.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    refreshScannersList();
                }
            });

        }
        return jButtonScannerRefresh;
    }

    /**
     * The finally block clears the guard flag even when the device call or the selection throws,
     * so later user selections are not ignored.
     */
    private void refreshScannersList() {
        refreshButton = true;
        try {
            // get selected scanner name from preferences
            String savedScannerName = getPrefsValue(PREFS_SCANNER_NAME, "");
            device.getDeviceList();
            selectScannerCombobox(savedScannerName);
        } finally {
            refreshButton = false;
        }
    }

    /**
     * A listener is attached only once the name pane exists, and each call attaches another one;
     * it returns early while no device exists or while a refresh is running.
     */
    private JComboBox<String> getScannersComboBox() {
        if (jNamePane != null) {
            ActionListener cbListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (device == null) {
                        return;
                    }
                    if (refreshButton) {
                        return;
                    }
                    JComboBox<?> box = (JComboBox<?>) e.getSource();
                    String item = (String) box.getSelectedItem();
                }
            };
            cbScanners.addActionListener(cbListener);
        }
        return cbScanners;
    }

    // select saved configuration in parameter, or 1st in list if the is dont exist
    private void selectScannerCombobox(String name) {
        if (name == null) {
            return;
        }
        boolean found = false;
        selectedScannerName = name;
        if (selectedScannerName != null && !"".equals(selectedScannerName)) {
            for (int i = 0; i < cbScanners.getItemCount(); i++) {
                String item = cbScanners.getItemAt(i);
                if (item.equals(selectedScannerName)) {
                    cbScanners.setSelectedItem(selectedScannerName);
                    found = true;
                    break;
                }
            }
        }
        if (!found && cbScanners.getItemCount() > 0) {
            name = cbScanners.getItemAt(0);
        }
        // The chosen name is written back, so the next refresh selects it again, even when it was
        // the first-item fallback.
        setPrefsValue(PREFS_SCANNER_NAME, name);
        logger.info("Select device: " + name);
        selectedScannerName = name;
        cbScanners.setSelectedItem(name);
        // Selecting in the combo box first and then in the device keeps both on the same name.
        device.selectDeviceByName(name);
    }


    public String getNameScanner() {
        return selectedScannerName;
    }

    /**
     * The grid has six rows: four counter labels, then two scrollable text areas for unrecognized
     * pages and barcodes not in the package.
     */
    private JPanel getJScanStatusPane() {
        if (jScanStatusPane == null) {
            jScanStatusPane = new JPanel();
            jScanStatusPane.setLayout(new GridLayout(6, 1));

            scanStatusLabel = new JLabel();
            scanStatusLabel.setText("Отсканировано: " + batchLength);
            scanStatusLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            jScanStatusPane.add(scanStatusLabel);

            sumunrecognized = new JLabel();
            sumunrecognized.setText("Не распознано: " + inotbarcode);
            sumunrecognized.setHorizontalTextPosition(SwingConstants.LEFT);
            jScanStatusPane.add(sumunrecognized);

            putfileerror = new JLabel();
            putfileerror.setText("Ошибка передачи файла: " + errfiles);
            putfileerror.setHorizontalTextPosition(SwingConstants.LEFT);
            jScanStatusPane.add(putfileerror);

            ignoreblank = new JLabel();
            ignoreblank.setText("Игнор. пустых страниц: " + ignoreblankpages);
            putfileerror.setHorizontalTextPosition(SwingConstants.LEFT);
            jScanStatusPane.add(ignoreblank);

            JPanel jScanStatusPane2 = new JPanel();
            jScanStatusPane2.setLayout(new BoxLayout(jScanStatusPane2, BoxLayout.X_AXIS));
            jScanStatusPane2.add(new JLabel("№№ Нерасп.: "));

            listunrecognized = new JTextArea();
            listunrecognized.setEditable(false);
            listunrecognized.setText("");
            jScanStatusPane2.add(new JScrollPane(listunrecognized,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
            jScanStatusPane.add(jScanStatusPane2);

            JPanel jScanStatusPane3 = new JPanel();
            jScanStatusPane3.setLayout(new BoxLayout(jScanStatusPane3, BoxLayout.X_AXIS));
            jScanStatusPane3.add(new JLabel("Нет в сшиве:   "));

            listBarcodesNotInPackage = new JTextArea();
            listBarcodesNotInPackage.setEditable(false);
            listBarcodesNotInPackage.setText("");
            jScanStatusPane3.add(new JScrollPane(listBarcodesNotInPackage,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
            jScanStatusPane.add(jScanStatusPane3);
        }
        return jScanStatusPane;
    }

    private void clean() {

    }

    /**
     * Sets the counters back to zero and drops both sets before each scan.
     */
    private void resetCounters() {
        inotbarcode = 0;
        snotbarcode = null;
        sbarcodenotpackage = null;
        batchLength = 0;
        errfiles = 0;
        ignoreblankpages = 0;
        clean();
    }

    private void performScan() {
        try {
            resetCounters();
            device.getScan();
        } catch (Exception e) {
            logger.info("getScan.Error: " + e.toString());
            e.printStackTrace();
        }

    }

    public void selectDevice() {
        device.showSelectDialog();
    }

    /**
     * Ticks of the timer built in updateTimer arrive here.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
    }

    @Override
    public void windowActivated(WindowEvent arg0) {
    }

    @Override
    public void windowClosed(WindowEvent arg0) {
    }

    @Override
    public void windowClosing(WindowEvent event) {
    }

    @Override
    public void windowDeactivated(WindowEvent arg0) {
    }

    @Override
    public void windowDeiconified(WindowEvent arg0) {
    }

    @Override
    public void windowIconified(WindowEvent arg0) {
    }

    @Override
    public void windowOpened(WindowEvent arg0) {
    }

}
