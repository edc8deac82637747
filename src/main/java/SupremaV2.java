/*
 * Runs as a browser applet that captures one fingerprint through native scanner and matcher
 * libraries and writes the resulting template into page fields. init drives everything in order:
 * check that both libraries exist on disk, read the capture mode, load the libraries, initialize
 * the scanner and find a handle, then either enroll a fresh template or verify a new capture
 * against one passed in. Every error path goes through msgErro, which shows the text,
 * uninitializes the scanner and runs the page's completion script. The libraries and scanner
 * handle live in fields so those cleanup helpers can reach them.
 */
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.JApplet;
import javax.swing.JLabel;

import netscape.javascript.JSObject;

public class SupremaV2 extends JApplet{
	  
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until init loads the library; liberaRecursos relies on that to skip UFS_Uninit
	 * when loading never happened.
	 */
	private InterfaceUFScanner dllSuprema;
	private InterfaceUFMatcher dllComparador;
	
	/**
	 * Handle of the first scanner that answered successfully, shared by the buffer-clear, capture
	 * and extract calls.
	 */
	private Pointer scanner;
	
	private JLabel lblMSG;
	
	/**
	 * Native status values as compared by init; TAM_TEMPLATE is the fixed byte size used for
	 * captured, supplied and returned templates.
	 */
	private static final int SF_SUCESSO 				= 0;
	private static final int SF_FALHA 					= 1;
	private static final int TAM_TEMPLATE         		= 384;
	
	private int retorno;
	
	public void init(){
		//ajusta tela
		ajustaTela();
		
		//verifica se ha pacote
		boolean existeArquivo = new File("C:/DriverSuprema/UFScanner.dll").exists() && new File("C:/DriverSuprema/UFMatcher.dll").exists();
		
		// When either library is missing, the page's install script from funcao_pacote runs
		// instead and init stops without running funcao_concluida.
		if(!existeArquivo){
			//pacote nao instalado, precisa chamar o execute do lado JS  
			try{
				JSObject jso = JSObject.getWindow(this);
				jso.eval (getParameter("funcao_pacote")); 
				return;
			}catch(Throwable t){
				msgErro("Falha na verifica\u00e7\u00e3o do pacote");
				return;
			}
		}
		
		//coleta parametros
		String par = "";
		if(getParameter("capturar") != null) par = getParameter("capturar").trim();
		
		// Mode "0" or a missing capturar parameter ends at once, still notifying the page; "2"
		// verifies and any other value enrolls.
		if(par.equals("0") || par.equals("")){
			fimExecucao();
			return;
		}
		
		//abre driver de comunicacao
		lblMSG.setText("Abrindo driver de comunica\u00e7\u00e3o");
		
		try{
			// If the scanner library fails to load, dllSuprema is still null and msgErro skips
			// UFS_Uninit; SecurityException is caught first so a denied permission gets its own
			// message.
			dllSuprema  = Native.loadLibrary("C:/DriverSuprema/UFScanner.dll",  InterfaceUFScanner.class);
			dllComparador = Native.loadLibrary("C:/DriverSuprema/UFMatcher.dll", InterfaceUFMatcher.class);
		}catch(SecurityException  ex){
			msgErro("N\u00e3o h\u00e1 permiss\u00e3o para acionar o sensor");
			return;
		}catch(Throwable t){
			msgErro("N\u00e3o foi poss\u00edvel iniciar comunica\u00e7\u00e3o com scanner");
	    	return;
		}

		try{
			//inicializa scanner
			lblMSG.setText("Inicializando scanner");
			retorno = dllSuprema.UFS_Init();
			if(retorno != SF_SUCESSO){
				msgErro("N\u00e3o foi poss\u00edvel inicializar scanner");
				return;
			}
			
			IntByReference refQuantScanners = new IntByReference(); 
			retorno = dllSuprema.UFS_GetScannerNumber(refQuantScanners);
			// A successful call that reports zero scanners is treated the same as failing to find
			// one.
			if(retorno != SF_SUCESSO || refQuantScanners.getValue() <= 0){
				msgErro("N\u00e3o foi poss\u00edvel localizar o scanner");
				return;
			}
			
			PointerByReference refScanner = new PointerByReference();
			// Tries each index and stops at the first where the call succeeds with a non-null
			// handle; refScanner is reused across attempts.
			for(int j = 0; j < refQuantScanners.getValue(); j++){
				retorno = dllSuprema.UFS_GetScannerHandle(j, refScanner);
				scanner = refScanner.getValue();
				if(retorno == SF_SUCESSO && scanner != null) break;
			}
			if(scanner == null){
				msgErro("N\u00e3o foi poss\u00edvel localizar o scanner");
				return;
			}

			retorno = dllSuprema.UFS_ClearCaptureImageBuffer(scanner);
	    	if(retorno != SF_SUCESSO){
	    		msgErro("N\u00e3o foi poss\u00edvel inicializar scanner");
	    		return;
	    	}
	    	
	    	lblMSG.setText("");
		}catch(Throwable t){
			msgErro("Erro inesperado ao comunicar com o scanner");
	    	return;
		}
		
		try{
			//captura template
			int qualidadeTemplateRetorno;
			byte[] refTemplateRetorno = new byte[TAM_TEMPLATE];
			// A missing or non-numeric qualidademinima throws here and lands in the outer catch as
			// an unexpected processing error.
			int qualidadeMinimaTemplate = Integer.parseInt(getParameter("qualidademinima"));
			
			if (par.equals("2")){
				//captura imagem com o scanner
				retorno = dllSuprema.UFS_CaptureSingleImage(scanner);
				if(retorno != SF_SUCESSO){
					msgErro("N\u00e3o foi poss\u00edvel identificar a qualidade da digital");
					return;
				}
				
				byte[] refTemplateUsuario = new byte[TAM_TEMPLATE];
				IntByReference refTamTemplateUsuario   = new IntByReference();
				IntByReference refQualiTemplateUsuario = new IntByReference();  
		    	
		    	retorno = dllSuprema.UFS_Extract(scanner, refTemplateUsuario, refTamTemplateUsuario, refQualiTemplateUsuario);
	    		// The capture is rejected when extraction fails or quality is below the page's
	    		// minimum, e.g. quality 40 against minimum 50.
	    		if(retorno != SF_SUCESSO || refQualiTemplateUsuario.getValue() < qualidadeMinimaTemplate){
	    			msgErro("A imagem capturada n\u00e3o tem qualidade suficiente");
	    			return;
	    		}
	    		
	    		qualidadeTemplateRetorno = refQualiTemplateUsuario.getValue();  
	    		
	    		// template1 is read as semicolon-separated signed byte values, the same form
	    		// written out below; fewer than 384 entries or a value outside -128..127 throws
	    		// into the outer catch.
	    		String[] t1 = getParameter("template1").split(";");
	    		for(int y = 0; y < TAM_TEMPLATE; y++)
	    			refTemplateRetorno[y] = Byte.valueOf(t1[y]); 
				
				//carrega comparador
	    		PointerByReference refComparador = new PointerByReference();
	    		retorno = dllComparador.UFM_Create(refComparador);
	    		if(retorno != SF_SUCESSO){
	    			msgErro("N\u00e3o foi poss\u00edvel carregar o comparador");
	    			return;
	    		}
	    		Pointer comparador = refComparador.getValue();
	    		IntByReference refRetornoComparador  = new IntByReference();  
	    		
	    		//verifica se o template informado e o atual sao iguais
	    		retorno = dllComparador.UFM_Verify(comparador, 
				    								   refTemplateUsuario, refTamTemplateUsuario.getValue(), 
												       refTemplateRetorno, TAM_TEMPLATE, 
												       refRetornoComparador); 
	    		// The matcher is deleted before the result is checked, so it is released on both
	    		// the match and mismatch paths.
	    		dllComparador.UFM_Delete(comparador);
	    		// Only a match flag of exactly 1 passes; the page then receives the supplied
	    		// template1, not the new capture, together with the new capture's quality.
	    		if(retorno == SF_FALHA || refRetornoComparador.getValue() != 1){
	    			msgErro("Digital n\u00e3o \u00e9 semelhante \u00e0 \u00faltima informada");
	    			return;
	    		}
			}else{
				//captura imagem com o scanner
		    	retorno = dllSuprema.UFS_CaptureSingleImage(scanner);
		    	if(retorno != SF_SUCESSO){
		    		msgErro("N\u00e3o foi poss\u00edvel identificar a qualidade da digital");
		    		return;
		    	}
		    	
		    	IntByReference refTamTemplateRetorno   = new IntByReference(); 
		    	IntByReference refQualiTemplateRetorno = new IntByReference();
		    	
		    	// Enrollment extracts straight into refTemplateRetorno, so the fresh template is
		    	// what gets returned.
		    	retorno = dllSuprema.UFS_Extract(scanner, refTemplateRetorno, refTamTemplateRetorno, refQualiTemplateRetorno);
		    	if(retorno != SF_SUCESSO || refQualiTemplateRetorno.getValue() < qualidadeMinimaTemplate){
	    			msgErro("A imagem capturada n\u00e3o tem qualidade suficiente");
	    			return;
	    		}
		    	
		    	qualidadeTemplateRetorno = refQualiTemplateRetorno.getValue();  
			}
	    	
	    	//devolve template para a aplicacao
        	try{
        		JSObject jso = JSObject.getWindow(this);
        		
        		StringBuilder sb = new StringBuilder();
        		// Joins all 384 bytes as signed decimals, e.g. bytes 0x05 and 0xFF become "5;-1",
        		// whatever size the extractor reported.
        		for(int i = 0; i < TAM_TEMPLATE; i++){
        			if(i > 0) sb.append(';');
        			sb.append(String.valueOf(refTemplateRetorno[i]));
        		}
        		
        		JSObject documento = (JSObject) jso.getMember("document");
        		
        		// Element ids come from the outputTemplate and outputQualidade parameters; an id
        		// with no element leaves a null field, so setMember throws and is reported as a
        		// return failure.
        		JSObject campoTemplate = (JSObject) documento.call("getElementById", new Object[]{ getParameter("outputTemplate") });
        		campoTemplate.setMember("value", sb.toString());
        		 
        		JSObject campoQualidade = (JSObject) documento.call("getElementById", new Object[]{ getParameter("outputQualidade") });
        		campoQualidade.setMember("value", String.valueOf(qualidadeTemplateRetorno));
        		
        	}catch(Throwable t){
        		msgErro("N\u00e3o foi poss\u00edvel devolver o template para a aplica\u00e7\u00e3o");
        		return;
        	}
			
		}catch(Throwable t){
			msgErro("Erro inesperado ao processar template");
	    	return;
		}
		
		// Success path performs the same release-then-notify steps msgErro performs after an
		// error.
		liberaRecursos();
		
		//finaliza
		fimExecucao();
	}
	
	/**
	 * Null layout with fixed bounds places the single status label top left; lblMSG must exist
	 * before any msgErro call.
	 */
	private void ajustaTela(){
		Color corFundo = new Color(235,240,246); 
		getContentPane().setBackground(corFundo);
		
		lblMSG = new JLabel();
		lblMSG.setBackground(corFundo);
		lblMSG.setForeground(new Color(83,85,100));
		lblMSG.setFont(new Font("Verdana", Font.BOLD, 13));
		lblMSG.setBounds(3,3,700,22);
		setLayout(null);
		add(lblMSG);
		setVisible(true);
	}
	
	/**
	 * Callers return right after this, so an error also ends init after the scanner is released
	 * and the page notified.
	 */
	private void msgErro(String msg){
		lblMSG.setText(msg);
		lblMSG.setForeground(Color.red);
		liberaRecursos();
		fimExecucao();
	}

	private void liberaRecursos(){
		//driver pode nao ter sido carregado
		if(dllSuprema != null) dllSuprema.UFS_Uninit();
	}
	
	/**
	 * Runs the page's funcao_concluida script; any failure to reach the page is silently ignored.
	 */
	private void fimExecucao(){
		try{
			JSObject jso = JSObject.getWindow(this);
			jso.eval (getParameter("funcao_concluida"));
		}catch(Throwable t){
			return;
		}
	}
}
