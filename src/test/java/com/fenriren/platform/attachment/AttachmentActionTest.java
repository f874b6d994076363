package com.fenriren.platform.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenriren.platform.WebTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

public class AttachmentActionTest extends WebTestBase {
	@Autowired
	private AttachmentService attachmentService;

	/**
	 * The file goes in the part named filedata. Extra parameters are name/value pairs, as in json.
	 */
	private JsonNode send(String url, String fileName, String content, String... params) throws Exception {
		MockMultipartHttpServletRequestBuilder request = multipart(url);
		request.file(new MockMultipartFile("filedata", fileName, "text/plain", content.getBytes(StandardCharsets.UTF_8)));
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return JSON.readTree(call(admin, request).getContentAsString(StandardCharsets.UTF_8));
	}

	private MockHttpServletResponse download(String id) throws Exception {
		return call(admin, get("/attachmentAction/download").param("id", id));
	}

	private void uploadDownloadDelete(String storageType) throws Exception {
		// Storage type 1 keeps the content in the database and 2 keeps it on disk, as the test
		// names say.
		JsonNode saved = send("/attachmentAction/upload", "note.txt", "content " + storageType, "storageType", storageType).get("obj");
		String id = saved.get("id").asText();
		assertEquals(DigestUtils.md5Hex("content " + storageType), saved.get("md5").asText());
		// "content 1" and "content 2" are 9 characters each, so each is 9 bytes in UTF-8.
		assertEquals(9, saved.get("fileSize").asInt());
		MockHttpServletResponse file = download(id);
		assertEquals("content " + storageType, file.getContentAsString());
		// The download is named after the uploaded file.
		assertTrue(file.getHeader("Content-Disposition").endsWith("filename=note.txt"));

		assertTrue(json("/attachmentAction/deleteAtt", "id", id).get("success").asBoolean());
		// The set held only this attachment, so it lists nothing afterwards.
		assertEquals(0, json("/attachmentAction/loadByAttSetId", "setId", saved.get("attSetId").asText()).size());
	}

	@Test
	public void databaseAttachmentIsUploadedDownloadedAndDeleted() throws Exception {
		uploadDownloadDelete("1");
	}

	@Test
	public void fileAttachmentIsUploadedDownloadedAndDeleted() throws Exception {
		JsonNode saved = send("/attachmentAction/upload", "f.txt", "on disk", "storageType", "2").get("obj");
		// The stored address is relative to the web root, so getRealPath turns it into a disk
		// path.
		File stored = new File(wac.getServletContext().getRealPath(saved.get("storageAddress").asText()));
		assertTrue(stored.isFile());
		json("/attachmentAction/deleteAtt", "id", saved.get("id").asText());
		// Deleting a disk attachment removes its file too.
		assertFalse(stored.exists());
		uploadDownloadDelete("2");
	}

	@Test
	public void saveReplacesContentKeepingNameAndStorage() throws Exception {
		for (String storageType : new String[] { "1", "2" }) {
			String id = send("/attachmentAction/upload", "keep.txt", "old", "storageType", storageType).get("obj").get("id").asText();
			// The new upload has another name and another storage type. Only the content may
			// change.
			send("/attachmentAction/save", "other.txt", "new content", "id", id, "storageType", "1");
			MockHttpServletResponse file = download(id);
			assertEquals("new content", file.getContentAsString());
			assertTrue(file.getHeader("Content-Disposition").endsWith("filename=keep.txt"));
			assertEquals(storageType, attachmentService.findById(id).getStorageType().toString());
		}
	}

	@Test
	public void setIsListedCommittedAndDeleted() throws Exception {
		// An upload without attSetId starts a new set, and the second upload joins it.
		String set = send("/attachmentAction/upload", "a.txt", "a", "storageType", "1").get("obj").get("attSetId").asText();
		send("/attachmentAction/upload", "b.txt", "b", "storageType", "2", "attSetId", set);
		JsonNode atts = json("/attachmentAction/loadByAttSetId", "setId", set);
		assertEquals(2, atts.size());
		// New uploads stay temporary (1) until committed (0).
		assertEquals(1, atts.get(0).get("tempState").asInt());

		// commitAtts commits only the listed ids. commitByAttSetId then commits the rest of the
		// set.
		attachmentService.commitAtts(new String[] { atts.get(0).get("id").asText() });
		assertEquals(0, attachmentService.findById(atts.get(0).get("id").asText()).getTempState().intValue());
		assertEquals(1, attachmentService.findById(atts.get(1).get("id").asText()).getTempState().intValue());
		attachmentService.commitByAttSetId(set);
		assertEquals(0, attachmentService.findById(atts.get(1).get("id").asText()).getTempState().intValue());

		json("/attachmentAction/deleteByAttSetId", "attSetId", set);
		assertEquals(0, json("/attachmentAction/loadByAttSetId", "setId", set).size());
	}

	@Test
	public void refusesDisallowedTypeAndEscapingAddress() throws Exception {
		JsonNode type = send("/attachmentAction/upload", "run.exe", "x", "storageType", "1");
		assertFalse(type.get("success").asBoolean());
		assertEquals("不允许上传该类型的文件!", type.get("msg").asText());
		JsonNode part = send("/attachmentAction/upload", "odd.ocx", "x", "storageType", "1"); // ocx is only inside docx
		assertEquals("不允许上传该类型的文件!", part.get("msg").asText());
		// An address climbing out with ".." is refused.
		JsonNode address = send("/attachmentAction/upload", "a.txt", "x", "storageType", "2", "storageAddress", "/../etc");
		assertEquals("非法的存储地址!", address.get("msg").asText());
	}
}
