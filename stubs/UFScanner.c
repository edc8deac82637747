/*
 * Stand-in for the fingerprint scanner and its driver DLL (UFScanner.dll), with only the functions
 * SupremaV2 calls. The finger on the sensor is the image file named by the environment variable
 * DIGITAL, its bytes 8-bit grey pixels; with DIGITAL unset no scanner is attached.
 */
#include <math.h>
#include <stdio.h>
#include <stdlib.h>

#define SF_SUCESSO   0
#define SF_FALHA     1
#define TAM_TEMPLATE 384

static int scanner;
static unsigned char *imagem;
static long tamImagem;

static void liberaImagem(void){
	free(imagem);
	imagem = NULL;
	tamImagem = 0;
}

int UFS_Init(void){
	return SF_SUCESSO;
}

int UFS_GetScannerNumber(int *quantScanners){
	*quantScanners = getenv("DIGITAL") != NULL ? 1 : 0;
	return SF_SUCESSO;
}

int UFS_GetScannerHandle(int indice, void **scannerRetorno){
	int quantScanners;
	UFS_GetScannerNumber(&quantScanners);
	*scannerRetorno = indice < quantScanners ? &scanner : NULL;
	return *scannerRetorno != NULL ? SF_SUCESSO : SF_FALHA;
}

int UFS_ClearCaptureImageBuffer(void *hScanner){
	liberaImagem();
	return SF_SUCESSO;
}

int UFS_CaptureSingleImage(void *hScanner){
	liberaImagem();
	FILE *arquivo = fopen(getenv("DIGITAL"), "rb");
	if(arquivo == NULL) return SF_FALHA;
	fseek(arquivo, 0, SEEK_END);
	tamImagem = ftell(arquivo);
	rewind(arquivo);
	imagem = malloc(tamImagem > 0 ? tamImagem : 1);
	tamImagem = (long) fread(imagem, 1, tamImagem, arquivo);
	fclose(arquivo);
	if(tamImagem < TAM_TEMPLATE){
		liberaImagem();
		return SF_FALHA;
	}
	return SF_SUCESSO;
}

int UFS_Extract(void *hScanner, unsigned char *template, int *tamTemplate, int *qualidade){
	if(imagem == NULL) return SF_FALHA;
	double soma = 0, somaQuadrados = 0;
	for(long i = 0; i < tamImagem; i++){
		soma += imagem[i];
		somaQuadrados += (double) imagem[i] * imagem[i];
	}
	for(int t = 0; t < TAM_TEMPLATE; t++){
		long inicio = t * tamImagem / TAM_TEMPLATE, fim = (t + 1) * tamImagem / TAM_TEMPLATE;
		double somaTrecho = 0;
		for(long i = inicio; i < fim; i++) somaTrecho += imagem[i];
		template[t] = (unsigned char) (somaTrecho / (fim - inicio));
	}
	double media = soma / tamImagem;
	double qualidadeImagem = sqrt(somaQuadrados / tamImagem - media * media) * 100 / 128;
	*tamTemplate = TAM_TEMPLATE;
	*qualidade = qualidadeImagem > 100 ? 100 : (int) qualidadeImagem;
	return SF_SUCESSO;
}

int UFS_Uninit(void){
	liberaImagem();
	return SF_SUCESSO;
}
