package com.garlatro.service.chat;

public class DataProvider {
}
