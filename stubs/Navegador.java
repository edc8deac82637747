/*
 * Stand-in for the browser's part in starting the applet: main takes name=value arguments as the
 * applet's <param> values, shows SupremaV2 in a window, calls init() and start(), and ends the
 * program when the window is closed.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class Navegador {

	public static void main(String[] args){
		abre(args);
	}

	static SupremaV2 abre(String... parametros){
		final Map<String, String> valores = new HashMap<String, String>();
		for(String parametro : parametros){
			int igual = parametro.indexOf('=');
			valores.put(parametro.substring(0, igual), parametro.substring(igual + 1));
		}

		SupremaV2 applet = new SupremaV2();
		applet.setStub(new AppletStub(){
			public boolean isActive(){ return true; }
			// Null here, where a browser gives the page's URL.
			public URL getDocumentBase(){ return null; }
			public URL getCodeBase(){ return null; }
			public String getParameter(String nome){ return valores.get(nome); }
			public AppletContext getAppletContext(){ return null; }
			public void appletResize(int largura, int altura){ }
		});

		JFrame janela = new JFrame("SupremaV2");
		janela.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		janela.add(applet);
		janela.setSize(720, 60);
		janela.setVisible(true);

		applet.init();
		applet.start();
		return applet;
	}
}
