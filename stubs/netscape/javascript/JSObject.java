/*
 * Stand-in for the browser's JavaScript bridge (netscape.javascript.JSObject of the Java plug-in),
 * with only the members SupremaV2 calls. Each applet gets a plain page of its own: a window whose
 * eval keeps its scripts in order in the member "scripts" and prints them (the page would run them),
 * the window's "document", and the document's fields, got by getElementById, whose "value" is kept and printed.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class JSObject {

	private static final Map<Applet, JSObject> janelas = new WeakHashMap<Applet, JSObject>();

	private final String nome;
	private final Map<String, Object> membros = new HashMap<String, Object>();

	private JSObject(String nome){
		this.nome = nome;
	}

	public static synchronized JSObject getWindow(Applet applet){
		JSObject janela = janelas.get(applet);
		if(janela == null){
			janela = new JSObject("window");
			janela.membros.put("document", new JSObject("document"));
			janela.membros.put("scripts", new ArrayList<String>());
			janelas.put(applet, janela);
		}
		return janela;
	}

	@SuppressWarnings("unchecked")
	public Object eval(String script){
		((List<String>) membros.get("scripts")).add(script);
		System.out.println(script);
		return null;
	}

	public Object getMember(String membro){
		return membros.get(membro);
	}

	public void setMember(String membro, Object valor){
		membros.put(membro, valor);
		System.out.println(nome + "." + membro + " = " + valor);
	}

	public Object call(String metodo, Object[] argumentos){
		if(!metodo.equals("getElementById")) throw new UnsupportedOperationException(metodo);
		String id = (String) argumentos[0];
		if(id == null) return null;
		// Unknown ids get a new field here, whereas a browser's getElementById gives null.
		if(!membros.containsKey(id)) membros.put(id, new JSObject(id));
		return membros.get(id);
	}
}
