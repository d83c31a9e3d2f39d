/*
 * libapkpatch: com.valvavia.utils.PatchUtils.patch(oldFilePath, newFilePath, patchPath).
 * Applies a bsdiff patch (BSDIFF40: 32-byte header, then bzip2-compressed
 * control, diff and extra blocks) to the old file and writes the new file.
 * Returns 0 on success, 1 on failure.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <bzlib.h>

/* 8-byte little-endian sign-magnitude offset */
static long offtin(const unsigned char *b)
{
	long y = b[7] & 0x7F;
	int i;
	for (i = 6; i >= 0; i--)
		y = y * 256 + b[i];
	return (b[7] & 0x80) ? -y : y;
}

/* opens the patch file at off and starts a bzip2 stream on it */
static BZFILE *openblock(const char *path, long off, FILE **f)
{
	int err;
	*f = fopen(path, "rb");
	if (*f == NULL)
		return NULL;
	if (fseek(*f, off, SEEK_SET) != 0)
		return NULL;
	return BZ2_bzReadOpen(&err, *f, 0, 0, NULL, 0);
}

/* reads exactly len bytes from a bzip2 stream */
static int readblock(BZFILE *bz, unsigned char *buf, long len)
{
	int err;
	if (len == 0)
		return 0;
	return BZ2_bzRead(&err, bz, buf, (int) len) == len
		&& (err == BZ_OK || err == BZ_STREAM_END) ? 0 : -1;
}

static int bspatch(const char *oldpath, const char *newpath, const char *patchpath)
{
	FILE *f = NULL, *cf = NULL, *df = NULL, *ef = NULL;
	BZFILE *cbz = NULL, *dbz = NULL, *ebz = NULL;
	unsigned char header[32], buf[8];
	unsigned char *old = NULL, *new = NULL;
	long oldsize, newsize, ctrllen, difflen, oldpos = 0, newpos = 0, ctrl[3], i;
	int err, ret = 1;

	/* header */
	f = fopen(patchpath, "rb");
	if (f == NULL || fread(header, 1, 32, f) != 32 || memcmp(header, "BSDIFF40", 8) != 0)
		goto out;
	fclose(f);
	f = NULL;
	ctrllen = offtin(header + 8);
	difflen = offtin(header + 16);
	newsize = offtin(header + 24);
	if (ctrllen < 0 || difflen < 0 || newsize < 0)
		goto out;

	cbz = openblock(patchpath, 32, &cf);
	dbz = openblock(patchpath, 32 + ctrllen, &df);
	ebz = openblock(patchpath, 32 + ctrllen + difflen, &ef);
	if (cbz == NULL || dbz == NULL || ebz == NULL)
		goto out;

	/* old file */
	f = fopen(oldpath, "rb");
	if (f == NULL || fseek(f, 0, SEEK_END) != 0 || (oldsize = ftell(f)) < 0)
		goto out;
	old = malloc(oldsize + 1);
	new = malloc(newsize + 1);
	if (old == NULL || new == NULL)
		goto out;
	rewind(f);
	if ((long) fread(old, 1, oldsize, f) != oldsize)
		goto out;
	fclose(f);
	f = NULL;

	while (newpos < newsize) {
		/* control triple: diff length, extra length, seek in old */
		for (i = 0; i < 3; i++) {
			if (readblock(cbz, buf, 8) != 0)
				goto out;
			ctrl[i] = offtin(buf);
		}
		if (ctrl[0] < 0 || ctrl[1] < 0 || newpos + ctrl[0] > newsize)
			goto out;

		/* diff bytes are added to the old bytes */
		if (readblock(dbz, new + newpos, ctrl[0]) != 0)
			goto out;
		for (i = 0; i < ctrl[0]; i++)
			if (oldpos + i >= 0 && oldpos + i < oldsize)
				new[newpos + i] += old[oldpos + i];
		newpos += ctrl[0];
		oldpos += ctrl[0];

		/* extra bytes are copied as they are */
		if (newpos + ctrl[1] > newsize || readblock(ebz, new + newpos, ctrl[1]) != 0)
			goto out;
		newpos += ctrl[1];
		oldpos += ctrl[2];
	}

	f = fopen(newpath, "wb");
	if (f == NULL || (long) fwrite(new, 1, newsize, f) != newsize)
		goto out;
	if (fclose(f) != 0) {
		f = NULL;
		goto out;
	}
	f = NULL;
	ret = 0;

out:
	if (cbz) BZ2_bzReadClose(&err, cbz);
	if (dbz) BZ2_bzReadClose(&err, dbz);
	if (ebz) BZ2_bzReadClose(&err, ebz);
	if (cf) fclose(cf);
	if (df) fclose(df);
	if (ef) fclose(ef);
	if (f) fclose(f);
	free(old);
	free(new);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_valvavia_utils_PatchUtils_patch(JNIEnv *env, jclass cls,
		jstring oldFilePath, jstring newFilePath, jstring patchPath)
{
	const char *oldpath = (*env)->GetStringUTFChars(env, oldFilePath, NULL);
	const char *newpath = (*env)->GetStringUTFChars(env, newFilePath, NULL);
	const char *patchpath = (*env)->GetStringUTFChars(env, patchPath, NULL);
	int ret = bspatch(oldpath, newpath, patchpath);
	(*env)->ReleaseStringUTFChars(env, oldFilePath, oldpath);
	(*env)->ReleaseStringUTFChars(env, newFilePath, newpath);
	(*env)->ReleaseStringUTFChars(env, patchPath, patchpath);
	return ret;
}
